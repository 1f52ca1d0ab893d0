/*
 * Sends messages to the Android info log under TAG only while debug equals 1.
 */
package solsalia.com.cn.service.configs;

import android.util.Log;

public class ServiceLogs {
	public static String TAG = "appstarservice";
	private static int debug = 1;

	public static void logs(String logs) {
		if (debug == 1)
			Log.i(TAG, logs);
	}
}
