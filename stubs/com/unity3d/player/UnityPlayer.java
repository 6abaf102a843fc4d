// Stand-in for the Unity engine's player view: no engine runs here, so the view where the game
// would draw is a plain dark green surface with the word "Unity".
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class UnityPlayer extends TextView {
    /** The activity that hosts the player; the game's scripts reach the bridge through it. */
    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
        setBackgroundColor(Color.rgb(0x1B, 0x3A, 0x2A));
        setTextColor(Color.WHITE);
        setTextSize(32);
        setGravity(Gravity.CENTER);
        setText("Unity");
        setFocusable(true);
    }

    public View getView() {
        return this;
    }
}
