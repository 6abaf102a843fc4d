/*
 * Interstitial request parameters, built entirely by the shared parameters base class.
 */
package com.socdm.d.adgeneration;

import android.content.Context;

class InterstitialAdParams extends SharedAdParams {
    InterstitialAdParams(Context context, String locationId, String payLoad) {
        super(context, locationId, payLoad);
    }
}
