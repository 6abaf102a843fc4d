/*
 * Runnable posted by showMatchAppView. It builds a fresh image view for the match-app ad, hands it
 * to the SDK to fill, and adds it to the overlay at the position chosen by the two placement
 * codes.
 */
package net.dravivan.cloud.unity.player;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

class MatchAppViewLoader implements Runnable {
    private final int horizon, vertical;
    final AppCCloudPlayerNativeActivity activity;


    MatchAppViewLoader(AppCCloudPlayerNativeActivity activity, int horizon, int vertical) {
        this.activity = activity;
        this.horizon = horizon;
        this.vertical = vertical;
    }

    @Override
    public void run() {
        activity.removeView(activity.mMatchAppBannerView);
        Context context = activity.getApplicationContext();
        activity.mMatchAppBannerView = new ImageView(context);
        activity.appCCloud.Ad.setMatchAppView(activity.mMatchAppBannerView);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // The two axes are combined with OR. For example, horizon 0 with vertical 1 gives
        // LEFT|BOTTOM, and the view is sized to its own content.
        lp.gravity = activity.cnvGravityHorizon(horizon) | activity.cnvGravityVertical(vertical);
        activity.mAppCLayout.addView(activity.mMatchAppBannerView, lp);
    }
}
