package com.socdm.d.adgeneration;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.CookieManager;

/**
 * Keeps an ad server's cookies in a preferences file of its own, so they outlive the WebView
 * cookie store, and puts them back into the store for the URL that the ad page is loaded under.
 */
class CookieStorage {
    private final SharedPreferences prefs;

    CookieStorage(Context context, String prefsName) {
        this.prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    void save(String url) {
        String cookies = CookieManager.getInstance().getCookie(url);
        if (cookies != null) {
            // The file holds one string, so each save replaces the last. A URL with no cookies
            // leaves the kept value as it was.
            prefs.edit().putString("cookies", cookies).apply();
        }
    }

    void sync(String url) {
        String cookies = prefs.getString("cookies", null);
        if (cookies != null) {
            CookieManager manager = CookieManager.getInstance();
            // The store returns "name=value; name=value", so each pair is set back on its own,
            // without attributes such as expiry.
            for (String cookie : cookies.split(";")) {
                manager.setCookie(url, cookie.trim());
            }
        }
    }
}
