/*
 * Stand-in for the AdChina SDK's interstitial ad, which is not rebuilt here: start() reports a
 * received ad, showItst() shows a plain ad dialog.
 */
package com.adchina.android.ads.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AdInterstitial {
	private Activity activity;
	private AdInterstitialListener listener;
	private AdDialog dialog;

	public AdInterstitial(Activity activity, String key) {
		this.activity = activity;
	}

	public void setAdInterstitialListener(AdInterstitialListener listener) {
		this.listener = listener;
	}

	public void start() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onReceivedItstAd();
			}
		});
	}

	public void showItst() {
		dialog = new AdDialog(activity, 300, 250, new Runnable() {
			@Override
			public void run() {
				listener.onClickItst();
			}
		});
		dialog.show();
		listener.onDisplayItst();
	}

	public void stop() {
		if (dialog != null) {
			dialog.dismiss();
			listener.onCloseItst();
		}
	}
}
