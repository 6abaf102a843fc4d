package com.socdm.d.adgeneration;

class ADGInterstitialWindow$AndroidBridge$3 implements Runnable {
    private ADGInterstitialWindow.AndroidBridge bridge;

    ADGInterstitialWindow$AndroidBridge$3(ADGInterstitialWindow.AndroidBridge androidBridge) {
        this.bridge = androidBridge;
    }

    @Override
    public void run() {
        // The window is dismissed before the listener hears about it, and the close is reported as
        // from a click on the ad.
        this.bridge.window.dismiss();
        if (this.bridge.window.listener != null) {
            this.bridge.window.listener.onInterstitialClose(true);
        }
    }
}
