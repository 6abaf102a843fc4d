/*
 * Shows a splash image picked by screen orientation, then after three seconds starts the player
 * proxy activity and finishes itself. One Handler holds that delayed hand-over, and onDestroy
 * clears it so that a destroyed instance launches nothing.
 */
package com.midatec;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.halcyon.pocketgirl_chs.dl.R;

import net.dravivan.cloud.unity.player.AppCCloudPlayerProxyActivity;

public class start extends Activity {

	/**
	 * The activity is built on the main thread, so this Handler posts to the main looper and the
	 * Runnable runs on the UI thread.
	 */
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(layoutParams);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		ImageView bg = new ImageView(this);
		// Portrait uses pj0; landscape or an undefined orientation uses pj1.
		if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			bg.setBackgroundResource(R.drawable.pj0);
		}else{
			bg.setBackgroundResource(R.drawable.pj1);
		}
		layout.addView(bg);

		android.widget.FrameLayout.LayoutParams framelayoutparams = new android.widget.FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT); 
		framelayoutparams.gravity=Gravity.CENTER;	
		// The view is added over the window's content, centered by the frame params.
		this.addContentView(layout, framelayoutparams);
		
		// Hand over to the player activity after a short splash delay
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				 startActivity(new Intent(start.this,
				 AppCCloudPlayerProxyActivity.class));
				 // Finishing removes the splash from the back stack, so Back from the player does
				 // not return here.
				 finish();
			  }

		}, 3000);

	}

	// A rotation recreates the activity and the new one waits again, so this one's pending hand-over is dropped.
	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The superclass is never called, so every key is reported as unhandled.
		return false;
	}

}
