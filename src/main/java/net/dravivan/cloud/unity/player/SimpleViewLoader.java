/*
 * Runnable posted by showSimpleView that replaces the simple text view with one loaded using the
 * given skin and text colors.
 */
package net.dravivan.cloud.unity.player;

class SimpleViewLoader implements Runnable {
    private final String skinColor, textColor;
    private final int vertical;
    final AppCCloudPlayerNativeActivity activity;

    SimpleViewLoader(AppCCloudPlayerNativeActivity activity, String skinColor, String textColor, int vertical) {
        this.activity = activity;
        this.skinColor = skinColor;
        this.textColor = textColor;
        this.vertical = vertical;
    }

    @Override
    public void run() {
        activity.removeView(activity.mSimpleView);
        activity.mSimpleView = activity.appCCloud.Ad.loadSimpleView(skinColor, textColor);
        // Gravity is set on the view and uses only the vertical code: 1 gives BOTTOM, any other
        // value gives TOP.
        activity.mSimpleView.setGravity(activity.cnvGravityVertical(vertical));
        activity.mAppCLayout.addView(activity.mSimpleView);
    }
}
