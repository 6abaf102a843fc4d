package com.socdm.d.adgeneration;

class ADGInterstitialWindow$AndroidBridge$1 implements Runnable {
    private ADGInterstitialWindow.AndroidBridge bridge;

    ADGInterstitialWindow$AndroidBridge$1(ADGInterstitialWindow.AndroidBridge androidBridge) {
        this.bridge = androidBridge;
    }

    @Override
    public void run() {
        // The receive callback fires only in INTERSTITIAL mode; other modes report nothing here.
        if (this.bridge.window.mode == ADGConsts.ADGInterstitialMode.INTERSTITIAL && this.bridge.window.listener != null) {
            this.bridge.window.listener.onReceiveInterstitialAd(ADGConsts.ADGInterstitialADNWID.ADG);
        }
    }
}
