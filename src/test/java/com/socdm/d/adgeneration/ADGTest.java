/*
 * Exercises the ADG banner under Robolectric the way a host app uses it. Each test gets a fresh
 * resumed activity with network permissions and an ADG set up with a location id, a frame size and
 * a listener that logs each callback by name. The banner is stopped after every test. Tests start
 * the banner, wait for the advertising ID lookup and drain the main looper, then drive the
 * banner's WebView from outside: they call the page's JavaScript bridge by reflection and fire
 * WebViewClient and WebChromeClient callbacks. Most tests then compare the logged callbacks as one
 * string, so both their order and their count matter.
 */
package com.socdm.d.adgeneration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.socdm.d.adgeneration.utils.AdIDUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/** The banner as a host app joins it: the README's example. */
@RunWith(RobolectricTestRunner.class)
public class ADGTest {
    /**
     * Each callback appends one fixed word, so a string such as "[needConnection, fail]" shows
     * which callbacks ran and in what order. JUnit builds a new test instance per test, so each
     * test starts with an empty list.
     */
    private final List<String> events = new ArrayList<String>();
    private Activity host;
    private ADG adg;

    @Before
    public void addBanner() {
        // setupActivity takes the activity through create, start and resume, so the banner is
        // attached to a live window.
        host = Robolectric.setupActivity(Activity.class);
        // Install-time permissions that the manifest asks for.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        adg = new ADG(host);
        // The same id, 10723, is expected back as the id query parameter of the ad request URL.
        adg.setLocationId("10723");
        adg.setAdFrameSize(ADG.AdFrameSize.SP);
        adg.setAdListener(new ADGListener() {
            @Override public void onReceiveAd() { events.add("receive"); }
            @Override public void onFailedToReceiveAd() { events.add("fail"); }
            @Override public void onOpenUrl() { events.add("openUrl"); }
            @Override public void onInternalBrowserOpen() { events.add("internalOpen"); }
            @Override public void onInternalBrowserClose() { events.add("internalClose"); }
            @Override public void onNeedConnection() { events.add("needConnection"); }
        });
        // blankViewIsNoAd and the rotation test read getCurrentWebView() without calling start, so
        // they rely on the WebView that this setup leaves in place.
        host.setContentView(adg);
    }

    @After
    public void stopBanner() {
        // Runs after every test, including tests that never call start and the one that has
        // already called destroyAdView.
        adg.stop();
    }

    /**
     * Polls every 5 ms with no time limit, so a lookup that never finishes hangs the test. Idling
     * the main looper afterwards runs the tasks queued there during the wait, so the caller sees
     * their effects.
     */
    static void awaitAdId() throws InterruptedException {
        while (!AdIDUtils.isFinished()) Thread.sleep(5);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private WebView startedWebView() throws Exception {
        adg.start();
        awaitAdId();
        return adg.getCurrentWebView();
    }

    /**
     * getMethods lists only public methods, inherited ones included, so the bridge method must be
     * public. Every method with that name is invoked with the same arguments, and nothing happens
     * if none matches. setAccessible lets the call go through even when the bridge's own class is
     * not public.
     */
    static void callPage(Object bridge, String method, Object... args) throws Exception {
        for (java.lang.reflect.Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                m.invoke(bridge, args);
            }
        }
    }

    /**
     * The request must go to the fixed ad endpoint with id=10723 and a payload, and must carry the
     * advertising ID. The page's adLoaded call on the "medibaappsdk" bridge must then yield
     * exactly one onReceiveAd.
     */
    @Test
    public void startRequestsTheAdAndThePageReportsItLoaded() throws Exception {
        WebView web = startedWebView();
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://d.socdm.com/adsv/v1?id=10723&payload="));
        assertTrue(url, url.contains("&advertising_id=" + AdIDUtils.getAdId()));
        callPage(shadowOf(web).getJavascriptInterface("medibaappsdk"), "adLoaded");
        // Lets a callback that the bridge posts to the main thread run before the event list is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[receive]", events.toString());
    }

    /**
     * -2 is WebViewClient.ERROR_HOST_LOOKUP. The first two errors must each reload the ad URL with
     * no callback, and only the third must report failure.
     */
    @Test
    public void loadErrorIsRetriedTwiceThenFails() throws Exception {
        WebView web = startedWebView();
        WebViewClient client = shadowOf(web).getWebViewClient();
        for (int i = 0; i < 2; i++) {
            // Loading about:blank first means the URL check below passes only if the error itself
            // made the banner load the ad URL again.
            web.loadUrl("about:blank");
            client.onReceivedError(web, -2, "lookup", "http://d.socdm.com/adsv/v1");
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://d.socdm.com/adsv/v1?"));
            assertTrue(events.isEmpty());
        }
        // No looper idle comes before the check, so the fail callback is expected to run directly
        // inside onReceivedError.
        client.onReceivedError(web, -2, "lookup", "http://d.socdm.com/adsv/v1");
        assertEquals("[fail]", events.toString());
    }

    @Test
    public void noNetworkAsksForConnection() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        // Drops anything logged while the banner was attached during setup, so the list holds only
        // what start produces.
        events.clear();
        adg.start();
        // With no active network, start is expected to ask for a connection three times and then
        // report failure, all before it returns.
        assertEquals("[needConnection, needConnection, needConnection, fail]", events.toString());
    }

    @Test
    public void tapsOpenTheBrowserOrTheInternalBrowser() throws Exception {
        WebView web = startedWebView();
        WebViewClient client = shadowOf(web).getWebViewClient();
        // With no hit-test result set, the URL counts as the page's own navigation and is not
        // overridden.
        assertFalse("a page's own navigation stays in the banner", client.shouldOverrideUrlLoading(web, "http://ad.example/next"));
        // An anchor hit-test result stands for a user's tap on a link. It stays set for the calls
        // below, including the opt-out link.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, null));
        assertTrue(client.shouldOverrideUrlLoading(web, "http://ad.example/land"));
        Intent browser = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://ad.example/land", browser.getDataString());

        // The opt-out address is expected to open the internal browser, ADGClickWebView, with the
        // address in its "url" extra, instead of the system browser.
        client.shouldOverrideUrlLoading(web, "http://www.scaleout.jp/optout/");
        Intent internal = shadowOf(host).getNextStartedActivity();
        assertEquals(ADGClickWebView.class.getName(), internal.getComponent().getClassName());
        assertEquals("http://www.scaleout.jp/optout/", internal.getStringExtra("url"));
        // The test expects this visibility change, as when the banner's window shows again, to
        // produce internalClose.
        adg.onWindowVisibilityChanged(View.VISIBLE);
        assertEquals("[openUrl, internalOpen, internalClose]", events.toString());

        // A link that opens a new window reaches the same handling, and that window is destroyed.
        WebView.WebViewTransport transport = web.new WebViewTransport();
        // The arguments are isDialog false and isUserGesture true. The banner is expected to put a
        // new WebView into the transport carried by the message.
        shadowOf(web).getWebChromeClient().onCreateWindow(web, false, true, Message.obtain(new Handler(), 0, transport));
        WebView window = transport.getWebView();
        assertTrue(shadowOf(window).getWebViewClient().shouldOverrideUrlLoading(window, "http://ad.example/popup"));
        assertEquals("http://ad.example/popup", shadowOf(host).getNextStartedActivity().getDataString());
        // The popup window must be destroyed once its link has been handed to the system browser.
        assertTrue(shadowOf(window).wasDestroyCalled());
    }

    @Test
    public void internalBrowserShowsTheUrl() {
        Intent intent = new Intent().putExtra("url", "http://medibaad.com/sp/privacy/index.html");
        ADGClickWebView browser = Robolectric.buildActivity(ADGClickWebView.class, intent).setup().get();
        // The browser's WebView is expected to be the first child of the content frame, which is
        // where setContentView puts it.
        WebView web = (WebView) ((android.view.ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://medibaad.com/sp/privacy/index.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void blankViewIsNoAd() throws Exception {
        // Runs the main-thread work left by setup before the visibility check starts.
        shadowOf(Looper.getMainLooper()).idle();
        final List<String> seen = new ArrayList<String>();
        adg.checkAdVisible(adg.getCurrentWebView(), new ADG.AdCheckListener() {
            public void isAd() { seen.add("isAd"); }
            public void noAd() { seen.add("noAd"); }
        });
        // The check runs asynchronously. This loop waits up to 500 × 10 ms = 5 s, idling the
        // looper each time, and stops at the first callback.
        for (int i = 0; i < 500 && seen.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[noAd]", seen.toString());
    }

    /**
     * The page asks for a rotation interval in milliseconds. 1000 is raised to 15000, 500000 is
     * cut to 120000, and 60000 is kept. Each idle lets the change, expected to be applied on the
     * main thread, land before rotationInterval is read.
     */
    @Test
    public void rotationIntervalIsClampedTo15To120Seconds() throws Exception {
        Object bridge = shadowOf(adg.getCurrentWebView()).getJavascriptInterface("medibaappsdk");
        callPage(bridge, "enableRotation", 1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(15000, adg.rotationInterval);
        callPage(bridge, "enableRotation", 500000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(120000, adg.rotationInterval);
        callPage(bridge, "enableRotation", 60000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(60000, adg.rotationInterval);
        adg.destroyAdView();
        assertNull(adg.getCurrentWebView());
    }
}
