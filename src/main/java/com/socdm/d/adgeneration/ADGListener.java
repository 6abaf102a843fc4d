package com.socdm.d.adgeneration;

/**
 * The banner's callbacks. Receive and fail are required; the others do nothing by default.
 */
public abstract class ADGListener {
    /**
     * Called when the ad page reports that an ad has loaded.
     */
    public abstract void onReceiveAd();

    /**
     * Called when an ad could not be loaded after the retries.
     */
    public abstract void onFailedToReceiveAd();

    /**
     * Called when a tap on the ad opens its URL in the browser.
     */
    public void onOpenUrl() {
    }

    /**
     * Called when a tap opens the internal browser.
     */
    public void onInternalBrowserOpen() {
    }

    /**
     * Called when the banner shows again after the internal browser.
     */
    public void onInternalBrowserClose() {
    }

    /**
     * Called when no network is connected.
     */
    public void onNeedConnection() {
    }
}
