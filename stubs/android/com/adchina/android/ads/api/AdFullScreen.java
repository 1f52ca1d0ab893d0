/*
 * Stand-in for the AdChina SDK's full-screen ad, which is not rebuilt here: start() reports a
 * received ad, showFs() shows a plain ad dialog.
 */
package com.adchina.android.ads.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AdFullScreen {
	private Activity activity;
	private AdFsListener listener;
	private AdDialog dialog;

	public AdFullScreen(Activity activity, String key) {
		this.activity = activity;
	}

	public void setAdFsListener(AdFsListener listener) {
		this.listener = listener;
	}

	public void start() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onReceiveFullScreenAd();
			}
		});
	}

	public void showFs() {
		dialog = new AdDialog(activity, 300, 250, new Runnable() {
			@Override
			public void run() {
				listener.onClickFullScreenAd();
			}
		});
		dialog.show();
		listener.onDisplayFullScreenAd();
	}

	public void stop() {
		if (dialog != null) {
			dialog.dismiss();
			listener.onFinishFullScreenAd();
		}
	}
}
