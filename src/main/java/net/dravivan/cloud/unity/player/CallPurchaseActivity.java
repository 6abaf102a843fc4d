/*
 * Runnable that opens the SDK's Purchase screen; showPurchaseView posts it to the UI thread.
 */
package net.dravivan.cloud.unity.player;

class CallPurchaseActivity implements Runnable {
    final AppCCloudPlayerNativeActivity activity;

    CallPurchaseActivity(AppCCloudPlayerNativeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.appCCloud.Purchase.callPurchaseActivity();
    }
}
