package com.socdm.d.adgeneration;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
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
 * are ready, and reports loaded, closed and failed to the listener. Its pieces are the files
 * ADGInterstitialWindow$1..4 and ADGInterstitialWindow$AndroidBridge$1..4, so this class and its
 * bridge hold no anonymous class, whose names would clash with them.
 */
class ADGInterstitialWindow extends PopupWindow {
    private static final long TIMEOUT = 10000L;

    int adStatus = 0;
    final Context context;
    final String locationId;
    final ADGInterstitialListener listener;
    final ADGInterstitialMode mode;
    final ADGMiddleware middleware;
    final ADGAdTruthManager payLoadProvider = new ADGAdTruthManager();
    final Toast tapFeedback;
    final WebView webView;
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
        webView.addJavascriptInterface(new AndroidBridge(this), "medibaappsdk");
        webView.setOnTouchListener(new ADGInterstitialWindow$4(this));
        setContentView(webView);

        AdIDUtils.initAdIdThread(context);
        AdIDUtils.checkProcess(context, new ADGInterstitialWindow$2(this));
        handler.postDelayed(new ADGInterstitialWindow$1(this), TIMEOUT);
    }

    /**
     * The advertising ID is ready: make the payload, then ask for the ad.
     */
    void onAdIdReady() {
        payLoadProvider.makePayLoad(context, new ADGInterstitialWindow$3(this));
    }

    /**
     * The ad did not load in time.
     */
    void onAdCheckFailed() {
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
            window.adStatus = 1;
            window.handler.post(new ADGInterstitialWindow$AndroidBridge$1(this));
        }

        @JavascriptInterface
        public void closeAd() {
            window.handler.post(new ADGInterstitialWindow$AndroidBridge$2(this));
        }

        @JavascriptInterface
        public void clickAd(String url) {
            window.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            window.handler.post(new ADGInterstitialWindow$AndroidBridge$3(this));
        }

        @JavascriptInterface
        public void closeInterstitial() {
            window.handler.post(new ADGInterstitialWindow$AndroidBridge$4(this));
        }
    }
}
