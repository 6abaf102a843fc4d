/*
 * Runnable posted by showRecBannerView that removes the current banner view and adds a newly
 * loaded one to the overlay.
 */
package net.dravivan.cloud.unity.player;

import android.widget.FrameLayout;

class RecBannerViewLoader implements Runnable {
    private final int vertical;
    final AppCCloudPlayerNativeActivity activity;

    RecBannerViewLoader(AppCCloudPlayerNativeActivity activity, int vertical) {
        this.activity = activity;
        this.vertical = vertical;
    }

    @Override
    public void run() {
        activity.removeView(activity.mRecBannerView);
        activity.mRecBannerView = activity.appCCloud.Ad.loadRecBannerView();
        // Unlike the text views, the position goes in the layout params: wrap-content size, with
        // gravity BOTTOM for vertical 1 and TOP otherwise.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, activity.cnvGravityVertical(vertical));
        activity.mAppCLayout.addView(activity.mRecBannerView, lp);
    }
}
