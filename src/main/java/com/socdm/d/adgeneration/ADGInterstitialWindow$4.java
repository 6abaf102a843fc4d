package com.socdm.d.adgeneration;

import android.view.MotionEvent;
import android.view.View;

class ADGInterstitialWindow$4 implements View.OnTouchListener {
    private ADGInterstitialWindow window;

    ADGInterstitialWindow$4(ADGInterstitialWindow aDGInterstitialWindow) {
        this.window = aDGInterstitialWindow;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Action 0 is ACTION_DOWN and shows tap feedback; action 1 is ACTION_UP and forwards a
        // click. Returning false lets the view keep handling the touch.
        switch (motionEvent.getAction()) {
            case 0:
                this.window.tapFeedback.show();
                break;
            case 1:
                view.performClick();
                break;
        }
        return false;
    }
}
