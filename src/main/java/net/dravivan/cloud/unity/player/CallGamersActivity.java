/*
 * Runnable that opens the SDK's Gamers screen; showGamersView posts it to the UI thread.
 */
package net.dravivan.cloud.unity.player;

class CallGamersActivity implements Runnable {
    final AppCCloudPlayerNativeActivity activity;

    CallGamersActivity(AppCCloudPlayerNativeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.appCCloud.Gamers.callGamersActivity();
    }
}
