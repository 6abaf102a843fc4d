/*
 * Runnable that opens the reward point screen; showRewardPointView posts it to the UI thread.
 */
package net.dravivan.cloud.unity.player;

class CallRewardPointActivity implements Runnable {
    final AppCCloudPlayerNativeActivity activity;

    CallRewardPointActivity(AppCCloudPlayerNativeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.appCCloud.Reward.callRewardPointActivity();
    }
}
