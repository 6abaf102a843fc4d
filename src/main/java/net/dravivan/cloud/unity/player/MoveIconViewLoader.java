/*
 * Runnable posted by showMoveIconView that replaces the moving icon view, places it using both
 * codes, and tags it with the settings it was built from.
 */
package net.dravivan.cloud.unity.player;

class MoveIconViewLoader implements Runnable {
    private final String skinColor, textColor;
    private final int horizon, vertical;
    final AppCCloudPlayerNativeActivity activity;

    MoveIconViewLoader(AppCCloudPlayerNativeActivity activity, String skinColor, String textColor, int horizon, int vertical) {
        this.activity = activity;
        this.skinColor = skinColor;
        this.textColor = textColor;
        this.horizon = horizon;
        this.vertical = vertical;
    }

    @Override
    public void run() {
        activity.removeView(activity.mMoveIconView);
        activity.mMoveIconView = activity.appCCloud.Ad.loadMoveIconView(skinColor, textColor);
        activity.mMoveIconView.setGravity(activity.cnvGravityHorizon(horizon) | activity.cnvGravityVertical(vertical));
        activity.mAppCLayout.addView(activity.mMoveIconView);
        // The tag goes on the newly loaded view. onConfigurationChanged reads it back and casts it
        // to MoveIconViewInfo to rebuild the icon after a rotation.
        activity.mMoveIconView.setTag(activity.new MoveIconViewInfo(horizon, vertical, skinColor, textColor));
    }
}
