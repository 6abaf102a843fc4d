package com.socdm.d.adgeneration.utils;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

/**
 * Keeps the WebView cookie store ready for the ad pages.
 */
public class CookieUtils {
    /**
     * Makes the cookie store ready, accepting cookies and syncing them.
     */
    public static void init(Context context) {
        // createInstance has to run before stopSync calls getInstance.
        CookieSyncManager.createInstance(context).startSync();
        CookieManager.getInstance().setAcceptCookie(true);
    }

    /**
     * Stops syncing the cookie store, as when the banner is hidden.
     */
    public static void stopSync() {
        CookieSyncManager.getInstance().stopSync();
    }
}
