/*
 * Robolectric tests of the launch chain. The splash activity shows a picture chosen by orientation
 * and does not consume the back key. After three seconds it starts the proxy and finishes, and the
 * proxy then starts the player and finishes. The main looper only advances when a test idles it,
 * so the delayed start happens only once a test idles past it.
 */
package com.midatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.halcyon.pocketgirl_chs.dl.R;

import net.dravivan.cloud.unity.player.AppCCloudPlayerNativeActivity;
import net.dravivan.cloud.unity.player.AppCCloudPlayerProxyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Takes the image as the first child of the first view in the content frame; a different
     * layout breaks this lookup.
     */
    private static ImageView splashImage(start activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (ImageView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    @Test
    @Config(qualifiers = "port")
    public void splashShowsPortraitImageThenStartsProxyAfterThreeSeconds() {
        ActivityController<start> controller = Robolectric.buildActivity(start.class).setup();
        start activity = controller.get();
        assertEquals(R.drawable.pj0, shadowOf(splashImage(activity).getBackground()).getCreatedFromResId());
        // false means the splash leaves the back press unconsumed.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        // 2900 ms is still short of the three-second delay; the next 200 ms passes it, reaching
        // 3100.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppCCloudPlayerProxyActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rotationDuringSplashStartsTheProxyOnce() {
        ActivityController<start> controller = Robolectric.buildActivity(start.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Recreated one second in under landscape. 2500 ms later, 3500 after the first creation,
        // nothing has started, so the delay counts from the new instance. After 1000 more it
        // starts.
        RuntimeEnvironment.setQualifiers("+land");
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(AppCCloudPlayerProxyActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        // A second read is null, so the proxy was started exactly once.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "land")
    public void splashShowsLandscapeImage() {
        start activity = Robolectric.setupActivity(start.class);
        ImageView image = splashImage(activity);
        assertEquals(R.drawable.pj1, shadowOf(image.getBackground()).getCreatedFromResId());
        assertTrue(image.getBackground().getIntrinsicWidth() > image.getBackground().getIntrinsicHeight());
    }

    @Test
    public void proxyStartsPlayerAndFinishes() {
        AppCCloudPlayerProxyActivity proxy = Robolectric.setupActivity(AppCCloudPlayerProxyActivity.class);
        Intent next = shadowOf(proxy).getNextStartedActivity();
        assertEquals(AppCCloudPlayerNativeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(proxy.isFinishing());
    }
}
