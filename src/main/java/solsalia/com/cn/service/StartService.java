package solsalia.com.cn.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import solsalia.com.cn.service.configs.ServiceLogs;

public class StartService {

	/**
	 * Starts the service through an action built from this app's package name. For example,
	 * "com.foo" gives "com.foo.appstarservice", so the manifest must declare that action. The
	 * intent is limited to this app's package, since Android 5 refuses implicit service intents.
	 */
	public static void startAppService(Context context) {
		String serviceFilter = "";
		PackageManager pm = context.getPackageManager();
		PackageInfo pi;
		try {
			pi = pm.getPackageInfo(context.getPackageName(), 0);
			serviceFilter = pi.packageName;
			ServiceLogs.logs("serviceFilter:" + serviceFilter);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// If the package lookup fails, serviceFilter stays empty and the action is
		// ".appstarservice".
		Intent intent = new Intent(serviceFilter + ".appstarservice");
		intent.setPackage(context.getPackageName());
		Bundle bundle = new Bundle();
		intent.putExtras(bundle);
		context.startService(intent);
	}
}
