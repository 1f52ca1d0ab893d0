/*
 * Stand-in for the ad SDK's banner callbacks (com.galribex), which is not rebuilt here.
 */
package com.galribex.interfaces;

public interface AdViewInterface {
	public void onClickAd();

	public void onDisplayAd();

	public void onClosedAd();
}
