// Stand-in for the outside SDK's overlay ad views: a full-size transparent layout holding one
// solid bar with the word "AD"; the layout's gravity places the bar.
package net.dravivan.cloud.sdk;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

class AdBarView extends LinearLayout {
    AdBarView(Context context, int skinColor, int textColor, int widthDp) {
        super(context);
        TextView bar = new TextView(context);
        bar.setText("AD");
        bar.setTextColor(textColor);
        bar.setBackgroundColor(skinColor);
        bar.setGravity(Gravity.CENTER);
        float density = getResources().getDisplayMetrics().density;
        int width = widthDp < 0 ? LayoutParams.MATCH_PARENT : (int) (widthDp * density);
        addView(bar, new LayoutParams(width, (int) (50 * density)));
    }
}
