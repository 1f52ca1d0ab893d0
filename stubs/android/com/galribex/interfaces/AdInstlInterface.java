/*
 * Stand-in for the ad SDK's interstitial callbacks (com.galribex), which is not rebuilt here.
 */
package com.galribex.interfaces;

import android.view.View;

public interface AdInstlInterface {
	public void onClickAd();

	public void onDisplayAd();

	public void onReceivedAd(int type, View view);

	public void onReceivedAdFailed(String error);

	public void onAdDismiss();
}
