package com.socdm.d.adgeneration;

import com.socdm.d.adgeneration.utils.AdIDUtils;

class ADGInterstitialWindow$2 implements AdIDUtils.ProcessListener {
    private ADGInterstitialWindow window;

    ADGInterstitialWindow$2(ADGInterstitialWindow aDGInterstitialWindow) {
        this.window = aDGInterstitialWindow;
    }

    /**
     * This continues window setup once the advertising ID lookup has finished.
     */
    @Override
    public void finishProcess() {
        this.window.onAdIdReady();
    }
}
