/*
 * Runnable that opens the reward screen for one service id, fixed when the Runnable is built;
 * showRewardServiceView posts it to the UI thread.
 */
package net.dravivan.cloud.unity.player;

class CallRewardServiceActivity implements Runnable {
    private final String serviceId;
    final AppCCloudPlayerNativeActivity activity;

    CallRewardServiceActivity(AppCCloudPlayerNativeActivity activity, String serviceId) {
        this.activity = activity;
        this.serviceId = serviceId;
    }

    @Override
    public void run() {
        activity.appCCloud.Reward.callRewardServiceActivity(serviceId);
    }
}
