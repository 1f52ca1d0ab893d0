/*
 * Stand-in for the AdChina SDK's full-screen ad callbacks, which are not rebuilt here.
 */
package com.adchina.android.ads.api;

public interface AdFsListener {
	public void onStartFullScreenLandPage();

	public void onReceiveFullScreenAd();

	public void onFinishFullScreenAd();

	public void onFailedToReceiveFullScreenAd();

	public void onEndFullScreenLandpage();

	public void onDisplayFullScreenAd();

	public void onClickFullScreenAd();
}
