package com.socdm.d.adgeneration.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.ViewGroup;

public class DisplayUtils {
    /**
     * Converts density-independent pixels to pixels for the given resources' display.
     */
    public static int getPixels(Resources resources, int dp) {
        // applyDimension scales by the display density and the cast truncates. For example, 50 dp
        // at density 1.5 gives 75, and at density 2.625 gives 131.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    /**
     * The origin of the activity's visible frame.
     */
    public static Point getClientOrigin(Context context) {
        Rect frame = getClientFrame(context);
        return new Point(frame.left, frame.top);
    }

    /**
     * The size of the activity's visible frame.
     */
    public static Point getClientSize(Context context) {
        Rect frame = getClientFrame(context);
        return new Point(frame.width(), frame.height());
    }

    /**
     * The context must be an Activity, or the cast fails.
     */
    private static Rect getClientFrame(Context context) {
        Rect frame = new Rect();
        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame;
    }

    /**
     * The layout size that fills the parent.
     */
    public static int getFP() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }
}
