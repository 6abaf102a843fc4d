/*
 * Shows an interstitial ad page in a popup WebView and drives its request. The constructor starts
 * the advertising-ID fetch, polls for its end and schedules a ten-second check. Once the ID is
 * ready, the payload is made and the ad URL is loaded. The page then calls the JavaScript bridge,
 * whose methods post tasks to the main-thread handler; these report receive and close to the
 * listener and dismiss the popup. adStatus is the flag shared with the timeout check, telling it
 * whether the page reported a load.
 */
package com.socdm.d.adgeneration;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.socdm.d.adgeneration.ADGConsts.ADGInterstitialADNWID;
import com.socdm.d.adgeneration.ADGConsts.ADGInterstitialMode;
import com.socdm.d.adgeneration.ADGConsts.ADGMiddleware;
import com.socdm.d.adgeneration.utils.AdIDUtils;

/**
 * The interstitial's popup: a WebView that asks for the ad once the advertising ID and the payload
 * are ready, and reports loaded, closed and failed to the listener.
 */
class ADGInterstitialWindow extends PopupWindow {
    /**
     * Milliseconds from construction until the load check runs: 10000 is ten seconds.
     */
    private static final long TIMEOUT = 10000L;

    /**
     * Set to 1 by the page's load report; any other value when the check runs counts as a failure.
     */
    int adStatus = 0;
    final Context context;
    final String locationId;
    final ADGInterstitialListener listener;
    final ADGInterstitialMode mode;
    final ADGMiddleware middleware;
    /**
     * Made per window, so a cached payload is reused only by this window's requests.
     */
    final ADGAdTruthManager payLoadProvider = new ADGAdTruthManager();
    /**
     * Prepared once here and shown again on each press on the ad.
     */
    final Toast tapFeedback;
    final WebView webView;
    /**
     * Bridge methods run on a WebView thread, so their work is posted to this main-thread handler,
     * as is the timeout check.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    ADGInterstitialWindow(Context context, String locationId, ADGInterstitialListener listener,
            ADGInterstitialMode mode, ADGMiddleware middleware) {
        super(context);
        this.context = context;
        this.locationId = locationId;
        this.listener = listener;
        this.mode = mode;
        this.middleware = middleware;
        this.tapFeedback = Toast.makeText(context, "AD", Toast.LENGTH_SHORT);

        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        // Exposes the bridge to the page under the name the page calls; only its
        // @JavascriptInterface methods are reachable.
        webView.addJavascriptInterface(new AndroidBridge(this), "medibaappsdk");
        webView.setOnTouchListener(new TapListener(this));
        setContentView(webView);

        // The fetch must start before the poll, which rechecks every 100 ms until the fetch marks
        // itself finished.
        AdIDUtils.initAdIdThread(context);
        AdIDUtils.checkProcess(context, new AdIdReadyListener(this));
        // Scheduled at construction, so the load must be reported within TIMEOUT of creating the
        // window, not of loading the URL.
        handler.postDelayed(new AdCheckTask(this), TIMEOUT);
    }

    /**
     * The advertising ID is ready: make the payload, then ask for the ad.
     */
    void onAdIdReady() {
        // makePayLoad calls the listener at once, building the payload first only when none is
        // cached.
        payLoadProvider.makePayLoad(context, new PayLoadReadyListener(this));
    }

    /**
     * The ad did not load in time.
     */
    void onAdCheckFailed() {
        // Stops any page load still in progress before the failure is reported.
        webView.stopLoading();
        if (listener != null) {
            listener.onFailedToReceiveInterstitialAd("The interstitial ad did not load", ADGInterstitialADNWID.ADG);
        }
    }

    /**
     * What the ad page calls; each call is handed to the UI thread.
     */
    static class AndroidBridge {
        final ADGInterstitialWindow window;

        AndroidBridge(ADGInterstitialWindow window) {
            this.window = window;
        }

        @JavascriptInterface
        public void adLoaded() {
            // Set before posting, so the check sees the load even if the posted task has not yet
            // run.
            window.adStatus = 1;
            window.handler.post(new AdLoadedTask(this));
        }

        @JavascriptInterface
        public void closeAd() {
            window.handler.post(new CloseAdTask(this));
        }

        @JavascriptInterface
        public void clickAd(String url) {
            // Opens the URL with an ACTION_VIEW intent, then closes the popup with isClick true.
            window.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            window.handler.post(new ClickAdTask(this));
        }

        @JavascriptInterface
        public void closeInterstitial() {
            window.handler.post(new CloseAdTask(this));
        }

        static class AdLoadedTask implements Runnable {
            private AndroidBridge bridge;

            AdLoadedTask(AndroidBridge bridge) {
                this.bridge = bridge;
            }

            @Override
            public void run() {
                // Only INTERSTITIAL mode reports a receive; in the other mode a load only sets
                // adStatus.
                if (this.bridge.window.mode == ADGConsts.ADGInterstitialMode.INTERSTITIAL && this.bridge.window.listener != null) {
                    this.bridge.window.listener.onReceiveInterstitialAd(ADGConsts.ADGInterstitialADNWID.ADG);
                }
            }
        }

        static class CloseAdTask implements Runnable {
            private AndroidBridge bridge;

            CloseAdTask(AndroidBridge bridge) {
                this.bridge = bridge;
            }

            @Override
            public void run() {
                // Dismisses before reporting, so the listener sees the popup already closed.
                this.bridge.window.dismiss();
                if (this.bridge.window.listener != null) {
                    this.bridge.window.listener.onInterstitialClose(false);
                }
            }
        }

        static class ClickAdTask implements Runnable {
            private AndroidBridge bridge;

            ClickAdTask(AndroidBridge bridge) {
                this.bridge = bridge;
            }

            @Override
            public void run() {
                this.bridge.window.dismiss();
                if (this.bridge.window.listener != null) {
                    this.bridge.window.listener.onInterstitialClose(true);
                }
            }
        }
    }

    static class AdCheckTask implements Runnable {
        private ADGInterstitialWindow window;

        AdCheckTask(ADGInterstitialWindow window) {
            this.window = window;
        }

        @Override
        public void run() {
            Log.d("ADG", "adCheckTask");
            // Runs once; only adStatus 1 counts as loaded.
            if (this.window.adStatus != 1) {
                Log.i("ADG", "adStatus!=1");
                this.window.onAdCheckFailed();
            }
        }
    }

    static class AdIdReadyListener implements AdIDUtils.ProcessListener {
        private ADGInterstitialWindow window;

        AdIdReadyListener(ADGInterstitialWindow window) {
            this.window = window;
        }

        @Override
        public void finishProcess() {
            this.window.onAdIdReady();
        }
    }

    static class PayLoadReadyListener implements ADGAdTruthManager.ProcessListener {
        private ADGInterstitialWindow window;

        PayLoadReadyListener(ADGInterstitialWindow window) {
            this.window = window;
        }

        @Override
        public void finishProcess() {
            try {
                // The ad is asked for only when there is an advertising ID or a middleware other
                // than NONE. Otherwise a warning is logged, nothing loads, and only the timeout
                // reports.
                if (AdIDUtils.getGooglePSSet() || this.window.middleware != ADGConsts.ADGMiddleware.NONE) {
                    // A blank page is loaded first, so any previous page is left before the new
                    // request.
                    this.window.webView.loadUrl("about:blank");
                    // The query is appended to the request path; with location 48547 it begins
                    // "?id=48547&payload=".
                    this.window.webView.loadUrl("https://adserver.example/adsv/v1" + new InterstitialAdParams(this.window.context, this.window.locationId, this.window.payLoadProvider.getPayLoad()).toQueryString());
                    return;
                }
                Log.w("ADG", "Please get the Google Play Services SDK to show ads");
            } catch (NullPointerException e) {
            }
        }
    }

    static class TapListener implements View.OnTouchListener {
        private ADGInterstitialWindow window;

        TapListener(ADGInterstitialWindow window) {
            this.window = window;
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // A press shows tap feedback and a release forwards a click. Returning false lets the
            // view keep handling the touch.
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.window.tapFeedback.show();
                    break;
                case MotionEvent.ACTION_UP:
                    view.performClick();
                    break;
            }
            return false;
        }
    }
}
