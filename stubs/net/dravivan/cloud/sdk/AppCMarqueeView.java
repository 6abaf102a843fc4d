// Stand-in for the outside SDK's Marquee ad view: a plain solid bar with the word "AD".
package net.dravivan.cloud.sdk;

import android.content.Context;

public class AppCMarqueeView extends AdBarView {
    AppCMarqueeView(Context context, int skinColor, int textColor, int widthDp) {
        super(context, skinColor, textColor, widthDp);
    }
}
