/*
 * Keeps the ad server's cookies in the "adg_so_storage" preferences file.
 */
package com.socdm.d.adgeneration;

import android.content.Context;

/**
 * The ad server's cookies.
 */
class SOStorage extends CookieStorage {
    SOStorage(Context context) {
        super(context, "adg_so_storage");
    }
}
