package com.socdm.d.adgeneration.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Fetches the advertising ID from Google Play services off the UI thread and keeps it for the ad
 * requests.
 */
public class AdIDUtils {
    public interface ProcessListener {
        void finishProcess();
    }

    /**
     * Volatile, so the UI-thread poll sees the worker's writes. adId is written before finished,
     * so once finished reads true the ID is visible.
     */
    private static volatile boolean finished = false;
    private static volatile String adId = null;

    public static void initAdIdThread(Context context) {
        // The application context keeps the worker from holding on to the caller's Activity.
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(appContext);
                adId = info.getId();
                finished = true;
            }
        }).start();
    }

    public static boolean isFinished() {
        return finished;
    }

    /**
     * Calls the listener on the UI thread once the fetch is done.
     */
    public static void checkProcess(Context context, final ProcessListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (finished) {
                    listener.finishProcess();
                } else {
                    // Checks again every 100 ms, with no limit, until the fetch is done.
                    handler.postDelayed(this, 100);
                }
            }
        });
    }

    /**
     * Whether Google Play services gave an advertising ID.
     */
    public static boolean getGooglePSSet() {
        // False until the fetch stores a non-null ID.
        return adId != null;
    }

    public static String getAdId() {
        return adId;
    }
}
