/*
 * Stand-in for the ad SDK's logger (com.galribex), which is not rebuilt here.
 */
package com.galribex.core;

import android.util.Log;

public class LogUtil {
	public static void logDebug(String msg) {
		Log.d("AdView", msg);
	}
}
