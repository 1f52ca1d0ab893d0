/*
 * Stand-in for the ad SDK's banner view (com.galribex), which is not rebuilt here: a plain
 * banner, one solid shape with the word 广告, whose tap reports a click.
 */
package com.galribex;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.galribex.interfaces.AdViewInterface;

public class AdViewStream extends TextView {
	private AdViewInterface adViewInterface;

	public AdViewStream(Context context, String key) {
		super(context);
		setText("广告");
		setTextColor(Color.WHITE);
		setBackgroundColor(0xFFFF8F00);
		setGravity(Gravity.CENTER);
		setMinWidth(320);
		setMinHeight(50);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (adViewInterface != null) {
					adViewInterface.onClickAd();
				}
			}
		});
	}

	public void setAdViewInterface(AdViewInterface adViewInterface) {
		this.adViewInterface = adViewInterface;
	}

	public void setClosed(boolean closed) {
		setVisibility(closed ? View.GONE : View.VISIBLE);
	}
}
