package com.socdm.d.adgeneration;

/**
 * Receive and fail callbacks are required. Close and the receive-with-source callback do nothing
 * by default.
 */
public abstract class ADGInterstitialListener {
    /**
     * Called to notify the application that the currently loading ad has failed.
     *
     * @param message  A text describing the failure.
     * @param adSource Which ad call failed.
     */
    abstract public void onFailedToReceiveInterstitialAd(String message, ADGConsts.ADGInterstitialADNWID adSource);

    /**
     * Called to notify the application that an the interstitial ad is about to close.
     *
     * @param isClick <code>true</code> if the close is from clicking on the ad itself,
     *                <code>false</code> otherwise
     */
    public void onInterstitialClose(boolean isClick) {
    }

    /**
     * Called to notify the application that an interstitial has been successfully loaded.
     */
    abstract public void onReceiveInterstitialAd();

    /**
     * Same as onReceiveInterstitialAd() above but it has an additional parameter that indicates ad source name. This method is
     * called by invoking method onReceiveInterstitialAd(ADGInterstitialADNWID adSource) from ADGInterstitialWindow.
     *
     * @param adSource Which ad network delivered the ad.
     */
    protected void onReceiveInterstitialAd(ADGConsts.ADGInterstitialADNWID adSource) {
    }
}
