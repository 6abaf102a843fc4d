package com.socdm.d.adgeneration;

import android.util.Log;

import com.socdm.d.adgeneration.utils.AdIDUtils;

class ADGInterstitialWindow$3 implements ADGAdTruthManager.ProcessListener {
    private ADGInterstitialWindow window;

    ADGInterstitialWindow$3(ADGInterstitialWindow aDGInterstitialWindow) {
        this.window = aDGInterstitialWindow;
    }

    /**
     * An ad is requested only when Google Play services is available or a middleware is set.
     * Loading about:blank first clears the previous page.
     */
    @Override
    public void finishProcess() {
        try {
            if (AdIDUtils.getGooglePSSet() || this.window.middleware != ADGConsts.ADGMiddleware.NONE) {
                this.window.webView.loadUrl("about:blank");
                this.window.webView.loadUrl("https://adserver.example/adsv/v1" + new InterstitialAdParams(this.window.context, this.window.locationId, this.window.payLoadProvider.getPayLoad()).toQueryString());
                return;
            }
            Log.w("ADG", "Please get the Google Play Services SDK to show ads");
        } catch (NullPointerException e) {
        }
    }
}
