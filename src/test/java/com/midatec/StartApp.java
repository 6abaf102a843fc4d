/*
 * Walks the app's activity chain from the launcher activity to the player, one activity per step.
 * Each step builds the activity from the previous one's intent and saves its decor view as a PNG.
 * It then advances the main looper 3.5 seconds so delayed starts run, and takes the next started
 * intent. The walk ends when no activity is started, which must happen at the player; each earlier
 * activity must have finished.
 */
package com.midatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import net.dravivan.cloud.unity.player.AppCCloudPlayerNativeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as a launcher would, with Robolectric as its host: left out of the normal test
 * run; the README's start command runs it. Prints each activity of the chain and writes a PNG of
 * each screen under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // Resolves the launcher entry within this package only, as a launcher would.
        ResolveInfo launcher = context.getPackageManager().resolveActivity(intent, 0);
        assertNotNull("no MAIN/LAUNCHER activity in the manifest", launcher);
        intent.setClassName(context, launcher.activityInfo.name);
        File screens = new File("target/screens");
        screens.mkdirs();
        // No bound: the loop ends only by the return below or a failed assertion.
        for (int step = 1; ; step++) {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            System.out.println("started " + type.getName());
            // File names are numbered by step, such as 1-start.png for the first activity.
            save(activity.getWindow().getDecorView(), new File(screens, step + "-" + type.getSimpleName() + ".png"));
            // 3500 ms passes the splash's three-second delay, so its start is recorded.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
            intent = shadowOf(activity).getNextStartedActivity();
            if (intent == null) {
                assertEquals("the chain stopped early", AppCCloudPlayerNativeActivity.class, type);
                return;
            }
            assertTrue(type.getName() + " started the next one without finishing", activity.isFinishing());
        }
    }

    private static void save(View view, File file) throws Exception {
        // The bitmap takes the view's laid-out size; with GraphicsMode NATIVE the draw renders
        // real pixels.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screen: " + file);
    }
}
