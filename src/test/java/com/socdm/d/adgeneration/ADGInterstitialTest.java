/*
 * Drives the interstitial as a host app would and checks which listener events each flow reports.
 * Each test gets a host activity and an interstitial with location id 48547. The main looper is
 * advanced by hand, so posted tasks and the ten-second timeout run only when a test idles it.
 * loadShown is the shared path: request, wait for the ID, check the URL, then report a load
 * through the bridge.
 */
package com.socdm.d.adgeneration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The interstitial as a host app joins it: the README's example. */
@RunWith(RobolectricTestRunner.class)
public class ADGInterstitialTest {
    /**
     * Listener calls in order, as "receive", "fail <source>" and "close <isClick>"; tests compare
     * its toString.
     */
    private final List<String> events = new ArrayList<String>();
    private Activity host;
    private ADGInterstitial interstitial;

    @Before
    public void createInterstitial() {
        host = Robolectric.setupActivity(Activity.class);
        interstitial = newInterstitial();
        interstitial.setLocationId("48547");
    }

    private ADGInterstitial newInterstitial() {
        ADGInterstitial created = new ADGInterstitial(host);
        created.setListener(new ADGInterstitialListener() {
            @Override public void onReceiveInterstitialAd() { events.add("receive"); }
            @Override public void onFailedToReceiveInterstitialAd(String message, ADGConsts.ADGInterstitialADNWID adSource) { events.add("fail " + adSource); }
            @Override public void onInterstitialClose(boolean isClick) { events.add("close " + isClick); }
        });
        return created;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Asks for an ad; the page reports it loaded and the popup shows. */
    private ADGInterstitialWindow.AndroidBridge loadShown() throws Exception {
        interstitial.loadInterstitialRequest();
        ADGInterstitialWindow window = interstitial.popUpWindow;
        ADGTest.awaitAdId();
        // The URL is loaded only after the ID fetch gives an ID and the payload is made, so it is
        // read after awaiting the ID.
        String url = shadowOf(window.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://adserver.example/adsv/v1?id=48547&payload="));
        ADGInterstitialWindow.AndroidBridge bridge =
                (ADGInterstitialWindow.AndroidBridge) shadowOf(window.webView).getJavascriptInterface("medibaappsdk");
        bridge.adLoaded();
        // Runs the posted load task so the interstitial gets the receive and shows its popup.
        idle(1000);
        assertTrue(window.isShowing());
        return bridge;
    }

    @Test
    public void loadedAdShowsThePopupAndItsCloseIsReported() throws Exception {
        ADGInterstitialWindow.AndroidBridge bridge = loadShown();
        bridge.closeAd();
        // idle(0) runs the close task already posted, without moving the clock.
        idle(0);
        assertFalse(bridge.window.isShowing());
        assertEquals("[receive, close false]", events.toString());

        bridge = loadShown();
        // A click starts an ACTION_VIEW intent from the host for this URL and reports close true.
        bridge.clickAd("http://ad.example/land");
        idle(0);
        assertFalse(bridge.window.isShowing());
        assertEquals("http://ad.example/land", shadowOf(host).getNextStartedActivity().getDataString());
        assertEquals("[receive, close false, receive, close true]", events.toString());
    }

    @Test
    public void timeoutReportsFailureAndClosesTheWindow() throws Exception {
        interstitial.loadInterstitialRequest();
        ADGTest.awaitAdId();
        // No load is reported, so after ten seconds the check fails with the ADG source.
        idle(10000);
        assertEquals("[fail ADG]", events.toString());
        // After a failure the interstitial is expected to drop its window and key, so a new
        // request can start.
        assertNull(interstitial.popUpWindow);
        assertNull(interstitial.currentKey);
    }

    @Test
    public void withoutLocationIdNothingIsRequested() {
        ADGInterstitial bare = newInterstitial();
        bare.loadInterstitialRequest();
        assertNull(bare.popUpWindow);
        assertNull(bare.currentKey);
        // Settings that hold only the other network's ID ask for nothing and keep no key, so a
        // request after the ID is set goes out.
        bare.setLocationId("mm-1", ADGConsts.ADGInterstitialMode.MILLENIAL);
        bare.loadInterstitialRequest();
        assertNull(bare.popUpWindow);
        bare.setLocationId("48547");
        bare.loadInterstitialRequest();
        assertNotNull(bare.popUpWindow);
    }

    @Test
    public void factorOfTwoSkipsOneRequestThenShows() throws Exception {
        // Factor 2: the first request only counts a skip, taking the count from 0 to 1, and opens
        // no window.
        interstitial.loadInterstitialRequest("stage", 2);
        assertNull(interstitial.popUpWindow);
        // A new instance reads the global key's count back, so its first request shows.
        interstitial = newInterstitial();
        interstitial.setLocationId("48547");
        // The read-back count 1 meets factor - 1 = 1, so this request shows.
        interstitial.loadInterstitialRequest("stage", 2);
        ADGInterstitialWindow window = interstitial.popUpWindow;
        ADGTest.awaitAdId();
        ((ADGInterstitialWindow.AndroidBridge) shadowOf(window.webView).getJavascriptInterface("medibaappsdk")).adLoaded();
        idle(1000);
        assertTrue(window.isShowing());
        interstitial.closePopUpWindow();
        assertFalse(window.isShowing());
        // The show reset the count to 0, so with factor 2 this request skips again.
        interstitial.loadInterstitialRequest("stage", 2);
        assertNull("the show started the count again", interstitial.popUpWindow);
    }

    @Test
    public void millennialRequestAndLocationReachTheWrapper() {
        // Stores the location id under the other mode's key.
        interstitial.setLocationId("mm-1", ADGConsts.ADGInterstitialMode.MILLENIAL);
        interstitial.loadMillennialRequest();
        ADGMillennialWrapper wrapper = (ADGMillennialWrapper) interstitial.wrapper;
        assertNull("the received ad released the key", interstitial.currentKey);
        // In this mode the received ad shows as a dialog; dismissing it is expected to report a
        // close without a click.
        ShadowDialog.getLatestDialog().dismiss();
        idle(0);
        assertEquals("[close false]", events.toString());

        // Each location call is expected to reach the wrapper and toggle its gettingLocation flag.
        interstitial.startGettingLocation();
        assertTrue(wrapper.gettingLocation);
        interstitial.pauseLocation();
        assertFalse(wrapper.gettingLocation);
        interstitial.resumeLocation();
        assertTrue(wrapper.gettingLocation);
    }
}
