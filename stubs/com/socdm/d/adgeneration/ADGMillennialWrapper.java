// Stand-in for the second ad network's wrapper, which ADGInterstitial reaches by reflection: that
// network can't be had here, so its ad is a plain placeholder dialog, and location is only
// recorded as being gathered or not.
package com.socdm.d.adgeneration;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.socdm.d.adgeneration.ADGConsts.ADGInterstitialADNWID;

public class ADGMillennialWrapper {
    boolean gettingLocation = false;

    public ADGMillennialWrapper() {
    }

    public void loadRequest(String locationId, Context context, final ADGInterstitialListener listener,
            Boolean locationPending, ADGInterstitialADNWID adnwid, String key) {
        new AlertDialog.Builder(context).setTitle("AD").setMessage(locationId)
                .setPositiveButton("Close", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        listener.onInterstitialClose(false);
                    }
                }).show();
        listener.onReceiveInterstitialAd();
    }

    public void startGettingLocation(Context context) {
        gettingLocation = true;
    }

    public void stopLocation() {
        gettingLocation = false;
    }

    public void resumeLocation() {
        gettingLocation = true;
    }
}
