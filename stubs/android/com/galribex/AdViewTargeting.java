/*
 * Stand-in for the ad SDK's settings (com.galribex), which is not rebuilt here: the values the
 * app sets, kept as given.
 */
package com.galribex;

public class AdViewTargeting {
	public enum RunMode { NORMAL, TEST }

	public enum AdSize { BANNER_SMART }

	public enum BannerSwitcher { DEFAULT, CANCLOSED }

	public enum InstlSwitcher { DEFAULT, CANCLOSED }

	/** 0: AdChina full-screen ad, 1: AdChina interstitial. */
	public static int adChinaView = 0;
	private static RunMode runMode = RunMode.NORMAL;
	private static AdSize adSize;
	private static BannerSwitcher bannerSwitcher = BannerSwitcher.DEFAULT;
	private static InstlSwitcher instlSwitcher = InstlSwitcher.DEFAULT;
	private static int adWidth, adHeight;

	public static RunMode getRunMode() {
		return runMode;
	}

	public static void setAdSize(AdSize size) {
		adSize = size;
	}

	public static void setBannerSwitcherMode(BannerSwitcher mode) {
		bannerSwitcher = mode;
	}

	public static void setInstlSwitcherMode(InstlSwitcher mode) {
		instlSwitcher = mode;
	}

	public static void setAdWidthHeight(int width, int height) {
		adWidth = width;
		adHeight = height;
	}

	public static void setAdChinaView(int view) {
		adChinaView = view;
	}
}
