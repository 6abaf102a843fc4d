package com.socdm.d.adgeneration;

import android.content.Context;
import android.os.Build;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.socdm.d.adgeneration.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Builds the ad request's payload from the device itself: model, OS version, screen, locale and
 * time zone, as URL-safe Base64 of a JSON object.
 */
class ADGAdTruthManager {
    interface ProcessListener {
        void finishProcess();
    }

    /**
     * Null until makePayLoad builds it; the same payload is then reused until loadAdTruthJS clears
     * it.
     */
    private String payLoad = null;

    /**
     * Drops the last payload, so the next request gets a fresh one.
     */
    void loadAdTruthJS() {
        payLoad = null;
    }

    /**
     * Builds the payload only when none is kept, and calls the listener on the calling thread
     * whether or not it built one.
     */
    void makePayLoad(Context context, ProcessListener listener) {
        if (payLoad == null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            JSONObject device = new JSONObject();
            try {
                device.put("model", Build.MODEL);
                device.put("os", Build.VERSION.RELEASE);
                device.put("screen", metrics.widthPixels + "x" + metrics.heightPixels);
                device.put("density", metrics.density);
                device.put("locale", Locale.getDefault().toString());
                device.put("timezone", TimeZone.getDefault().getID());
            } catch (JSONException e) {
                // A failed put is only logged; the payload is still encoded from the fields that
                // went in.
                LogUtils.w(e.getMessage());
            }
            // URL-safe, unwrapped and unpadded, so the result is one line with no '+', '/' or '='
            // and can go straight into a query parameter.
            payLoad = Base64.encodeToString(device.toString().getBytes(),
                    Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        }
        listener.finishProcess();
    }

    String getPayLoad() {
        return payLoad;
    }
}
