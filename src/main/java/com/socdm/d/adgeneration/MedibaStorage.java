package com.socdm.d.adgeneration;

import android.content.Context;

/**
 * The second ad server's cookies.
 */
class MedibaStorage extends CookieStorage {
    MedibaStorage(Context context) {
        // Its own file name keeps these cookies apart from those of SOStorage.
        super(context, "adg_mediba_storage");
    }
}
