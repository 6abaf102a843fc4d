// Stand-in for the outside SDK's Simple ad view: a plain solid bar with the word "AD".
package net.dravivan.cloud.sdk;

import android.content.Context;

public class AppCSimpleView extends AdBarView {
    AppCSimpleView(Context context, int skinColor, int textColor, int widthDp) {
        super(context, skinColor, textColor, widthDp);
    }
}
