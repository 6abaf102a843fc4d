// Stand-in for the outside SDK's MoveIcon ad view: a plain solid bar with the word "AD".
package net.dravivan.cloud.sdk;

import android.content.Context;

public class AppCMoveIconView extends AdBarView {
    AppCMoveIconView(Context context, int skinColor, int textColor, int widthDp) {
        super(context, skinColor, textColor, widthDp);
    }
}
