/*
 * Stand-in for the AdChina SDK's interstitial callbacks, which are not rebuilt here.
 */
package com.adchina.android.ads.api;

public interface AdInterstitialListener {
	public void onReceivedItstAd();

	public void onFailedToReceiveItstAd();

	public void onDisplayItst();

	public void onCloseItst();

	public void onClickItst();
}
