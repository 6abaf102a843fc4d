/*
 * Calls AppCCloudPlayerNativeActivity's public bridge methods as the game's scripts do, with the
 * AppCCloud SDK class of this project behind them. Each test gets a freshly resumed activity,
 * calls bridge methods, and checks the activity's overlay view fields, its appCCloud instance, the
 * newest dialog, or the JSON text that the getters return. Ads and SDK screens appear as dialogs,
 * so their effects are read through ShadowDialog. Storage calls land in SharedPreferences, so a
 * second activity instance in the same test reads what the first one wrote.
 */
package net.dravivan.cloud.unity.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

import net.dravivan.cloud.sdk.AppCCloud;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.EnumSet;

/** Calls the player activity's public bridge methods as the game's scripts do. */
@RunWith(RobolectricTestRunner.class)
public class PlayerBridgeTest {
    private AppCCloudPlayerNativeActivity player;

    @Before
    public void startPlayer() {
        // setupActivity runs create through resume, so the activity's content is set before any
        // bridge call.
        player = Robolectric.setupActivity(AppCCloudPlayerNativeActivity.class);
    }

    /**
     * Reads the message of the newest dialog. It throws ClassCastException if that dialog is not
     * an AlertDialog, so it must be called right after the call that opens the dialog.
     */
    private static String dialogText() {
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    @Test
    public void startTurnsOnEveryApiAndReturnsOnceStarted() {
        long begin = System.currentTimeMillis();
        // The array names all five values of AppCCloud.API, and every one must end up turned on.
        player.start(new int[] {0, 1, 2, 3, 4});
        // AppCCloud.start reports started at once on the calling thread, so a start that waits for
        // that report must still return well within five seconds.
        assertTrue(System.currentTimeMillis() - begin < 5000);
        assertEquals(EnumSet.allOf(AppCCloud.API.class), player.appCCloud.apis);
        // The ad layout must sit directly in the content frame of the activity that
        // UnityPlayer.currentActivity points to.
        assertSame(player.mAppCLayout.getParent(), UnityPlayer.currentActivity.findViewById(android.R.id.content));
    }

    @Test
    public void fullScreenAdsShowAreSeenAndFinish() {
        player.callAdActivity();
        assertTrue(player.isAdActivity());
        assertTrue(player.isForegroundAd());
        // Dismissing the dialog, as its Close button would, must make isForegroundAd read false.
        // The foreground state is therefore expected to follow the dialog rather than the call
        // that opened it.
        ShadowDialog.getLatestDialog().dismiss();
        assertFalse(player.isForegroundAd());

        player.callCutin();
        assertTrue(player.isCutinView() && player.isForegroundAd());
        player.callCutinFinish();
        assertFalse(player.isCutinView() || player.isForegroundAd());

        player.callRecInterstitial();
        assertTrue(player.isRecInterstitial() && player.isForegroundAd());
        player.callRecInterstitialFinish();
        assertFalse(player.isRecInterstitial() || player.isForegroundAd());

        player.callAgreementActivity();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        player.callRecoveryActivity();
        AlertDialog recovery = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Recovery", shadowOf(recovery).getTitle().toString());
        // The recovery dialog must be gone right after the activity's finish, with no looper idle
        // in between.
        player.finish();
        assertFalse(recovery.isShowing());
    }

    @Test
    public void overlayViewsShowAtTheirGravityAndHide() {
        player.showSimpleView(1, "#FF0000", "white");
        // The mask keeps only the vertical part of the gravity, so any horizontal gravity the view
        // also has does not affect the check. Position 1 gives BOTTOM here, and 0 gives TOP for
        // the marquee.
        assertEquals(Gravity.BOTTOM, player.mSimpleView.getGravity() & Gravity.VERTICAL_GRAVITY_MASK);
        player.showMarqueeView(0, "yellow");
        assertEquals(Gravity.TOP, player.mMarqueeView.getGravity() & Gravity.VERTICAL_GRAVITY_MASK);
        player.showRecBannerView(1);
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) player.mRecBannerView.getLayoutParams()).gravity);
        View simple = player.mSimpleView;
        player.hideSimpleView();
        assertNull(player.mSimpleView);
        // Hiding must both null the field and detach the view from the ad layout.
        assertEquals(-1, player.mAppCLayout.indexOfChild(simple));

        player.showMoveIconView(2, 1, "blue", "#FFFFFF");
        View icon = player.mMoveIconView;
        // A configuration change, even one equal to the current configuration, is expected to
        // rebuild the moving icon. The old view is detached, and the new one is attached to the ad
        // layout with the same gravity, RIGHT|BOTTOM for (2, 1).
        player.onConfigurationChanged(new Configuration(player.getResources().getConfiguration()));
        assertTrue(icon != player.mMoveIconView && icon.getParent() == null);
        assertSame(player.mAppCLayout, player.mMoveIconView.getParent());
        assertEquals(Gravity.RIGHT | Gravity.BOTTOM, player.mMoveIconView.getGravity());

        player.showMatchAppView(0, 1);
        player.refreshMatchApp();
        // AppCCloud's refreshMatchApp hands over its 320×50 dp bitmap only if the activity
        // implements OnAppCMatchAppListener. A non-zero width therefore shows that the activity
        // received the bitmap and set it as the banner's image.
        Bitmap banner = ((BitmapDrawable) player.mMatchAppBannerView.getDrawable()).getBitmap();
        assertTrue(banner.getWidth() > 0);
        assertEquals(Gravity.LEFT | Gravity.BOTTOM, ((FrameLayout.LayoutParams) player.mMatchAppBannerView.getLayoutParams()).gravity);

        player.hideAllAdViews();
        // hideAllAdViews must empty the ad layout and null each overlay field.
        assertEquals(0, player.mAppCLayout.getChildCount());
        assertNull(player.mMoveIconView);
        assertNull(player.mMatchAppBannerView);
    }

    @Test
    public void playCountAndLeaderBoards() throws Exception {
        // The check compares against the count read here, so it does not depend on plays counted
        // before the test.
        int before = player.getPlayCount();
        player.incPlayCount();
        player.incPlayCount();
        assertEquals(before + 2, player.getPlayCount());
        player.setLeaderBoard(3, 120);
        // 1.5f selects the float overload, which stores the time under its own key, so the score
        // of 120 set above stays.
        player.setLeaderBoard(3, 1.5f);
        JSONObject board = new JSONObject(player.getLeaderBoard(3));
        assertEquals(3, board.getInt("id"));
        assertEquals(120, board.getInt("score"));
        assertEquals(1.5, board.getDouble("time"), 0);
        player.setActiveLeaderBoards(new int[] {3});
        player.showGamersView();
        // The line is the text AppCCloud's gamers screen writes for each active leaderboard.
        assertTrue(dialogText().contains("Leaderboard 3: score 120, time 1.5"));
    }

    @Test
    public void dataStoreKeepsIntAndTextAndNullsBecomeDefaults() throws Exception {
        player.setDataStore("level", 7);
        player.setDataStore("name", "Aki");
        // A new player instance reads what the first one stored.
        AppCCloudPlayerNativeActivity restarted = Robolectric.setupActivity(AppCCloudPlayerNativeActivity.class);
        // An int saved through the bridge comes back under "val" in the returned JSON.
        assertEquals(7, new JSONObject(restarted.getDataStore("level")).getInt("val"));
        JSONObject text = new JSONObject(restarted.getDataStore("name"));
        assertEquals("Aki", text.getString("text"));
        // A text-only entry has no stored int, and the bridge is expected to report it as 0.
        assertEquals(0, text.getInt("val"));
        JSONObject unset = new JSONObject(restarted.getDataStore("never"));
        assertEquals("never", unset.getString("id"));
        assertEquals("", unset.getString("text"));
        // AppCCloud gives null value and null text for an id never set. The bridge must turn these
        // into an empty string and 0, and echo the id.
        assertEquals(0, unset.getInt("val"));
    }

    @Test
    public void itemCountsAndPurchaseScreenSellsNothing() throws Exception {
        player.setItemCount("potion", 2);
        player.addItemCount("potion", 3);
        // set then add: 2 + 3 = 5.
        assertEquals(5, player.getItemCount("potion"));
        JSONObject item = new JSONObject(player.getItem("potion"));
        assertEquals("potion", item.getString("id"));
        assertEquals(5, item.getInt("count"));
        player.setActiveItems("shop", new String[] {"potion"});
        player.showPurchaseView();
        // AppCCloud's purchase screen lists each active item as "id: count" on its own line,
        // followed by the unpaid notice.
        assertTrue(dialogText().startsWith("potion: 5\nNot paid"));
    }

    @Test
    public void rewardServiceIsSetReadAndCleared() {
        assertFalse(player.isRewardService("daily"));
        // Nothing else marks a reward service as earned, so the test marks one directly on the
        // SDK's reward object.
        player.appCCloud.Reward.markServiceEarned("daily");
        assertTrue(player.isRewardService("daily"));
        player.clearRewardService("daily");
        assertFalse(player.isRewardService("daily"));
        player.showRewardServiceView("daily");
        // The reward service screen's message must be exactly the service id that was passed in.
        assertEquals("daily", dialogText());
        player.showRewardPointView();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void gravityMapping() {
        // Horizontal positions 0, 1 and 2 map to LEFT, CENTER_HORIZONTAL and RIGHT. Vertical 1
        // maps to BOTTOM and vertical 2 to TOP.
        assertEquals(Gravity.LEFT, player.cnvGravityHorizon(0));
        assertEquals(Gravity.RIGHT, player.cnvGravityHorizon(2));
        assertEquals(Gravity.CENTER_HORIZONTAL, player.cnvGravityHorizon(1));
        assertEquals(Gravity.BOTTOM, player.cnvGravityVertical(1));
        assertEquals(Gravity.TOP, player.cnvGravityVertical(2));
    }
}
