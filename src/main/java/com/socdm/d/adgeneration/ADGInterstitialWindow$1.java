package com.socdm.d.adgeneration;

import android.util.Log;

class ADGInterstitialWindow$1 implements Runnable {
    private ADGInterstitialWindow window;

    ADGInterstitialWindow$1(ADGInterstitialWindow aDGInterstitialWindow) {
        this.window = aDGInterstitialWindow;
    }

    /**
     * This is a timeout check. Any adStatus other than 1 counts as a failed load.
     */
    @Override
    public void run() {
        Log.d("ADG", "adCheckTask");
        if (this.window.adStatus != 1) {
            Log.i("ADG", "adStatus!=1");
            this.window.onAdCheckFailed();
        }
    }
}
