// Stand-in for the outside SDK's matchup ad (net.dravivan.cloud.sdk): only the listener that the
// player activity implements; AppCCloud._Ad.refreshMatchApp hands it a plain banner.
package net.dravivan.cloud.sdk;

import android.graphics.Bitmap;

public class AppCMatchApp {
    public interface OnAppCMatchAppListener {
        void onMatchAppCreateLayout(String title, String text, String url, Bitmap icon, Bitmap banner);
    }
}
