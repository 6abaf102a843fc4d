package net.dravivan.cloud.unity.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Started by the splash; hands over to the player activity and closes itself.
 */
public class AppCCloudPlayerProxyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, AppCCloudPlayerNativeActivity.class));
        // Finishing right after starting the player keeps this activity off the back stack. The
        // test checks both.
        finish();
    }
}
