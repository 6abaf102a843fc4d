/*
 * Runnable posted by showMarqueeView that replaces the scrolling text view: the old one is
 * removed, a new one is loaded with the text color, and the new one is added to the overlay.
 */
package net.dravivan.cloud.unity.player;

class MarqueeViewLoader implements Runnable {
    private final String textColor;
    private final int vertical;
    final AppCCloudPlayerNativeActivity activity;

    MarqueeViewLoader(AppCCloudPlayerNativeActivity activity, String textColor, int vertical) {
        this.activity = activity;
        this.textColor = textColor;
        this.vertical = vertical;
    }

    @Override
    public void run() {
        activity.removeView(activity.mMarqueeView);
        activity.mMarqueeView = activity.appCCloud.Ad.loadMarqueeView(textColor);
        // Gravity is set on the view itself and uses only the vertical code: 1 gives BOTTOM,
        // anything else TOP.
        activity.mMarqueeView.setGravity(activity.cnvGravityVertical(vertical));
        activity.mAppCLayout.addView(activity.mMarqueeView);
    }
}
