/*
 * Stand-in for the AdChina SDK's ad window, which is not rebuilt here: a plain dialog, one solid
 * shape with the word 广告, whose tap runs the given click callback.
 */
package com.adchina.android.ads.api;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

class AdDialog extends Dialog {
	AdDialog(Activity activity, int width, int height, final Runnable onClick) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		TextView ad = new TextView(activity);
		ad.setText("广告");
		ad.setTextSize(32);
		ad.setTextColor(Color.WHITE);
		ad.setBackgroundColor(0xFF6A1B9A);
		ad.setGravity(Gravity.CENTER);
		ad.setWidth(width);
		ad.setHeight(height);
		ad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClick.run();
			}
		});
		setContentView(ad);
	}
}
