package com.socdm.d.adgeneration.utils;

import android.content.res.Resources;
import android.util.TypedValue;

public class DisplayUtils {
    /**
     * Converts density-independent pixels to pixels for the given resources' display.
     */
    public static int getPixels(Resources resources, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }
}
