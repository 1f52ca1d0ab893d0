/*
 * Static helpers for update checks. getApkName derives an id from the package name, and
 * checkServiceVersion bundles that id, the context and the notification into a QueryVerPara, then
 * starts a CheckSerVerTask against the version endpoint under HOME_URL.
 */
package seldenor.BuildApkLib;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 升级相关的方法类
 */
public class UpdateUtils {

    // 检查升级的网站地址
	public static String HOME_URL = "https://update.example";

	/**
	 * 获得程序的apk名
	 * 
	 * @param context 程序上下文
	 * @return 包名中最后一个"."之后的部分
	 */
	public static String getApkName(Context context) {
		// Stays empty if the package info lookup fails.
		String apkName = "";
		PackageManager pm = context.getPackageManager();
		PackageInfo pi = null;
		try {
			pi = pm.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (pi != null) {
			ApplicationInfo appInfo = pi.applicationInfo;
			apkName = appInfo.packageName;
			// The package "a.b.demo" gives "demo"; with no dot, lastIndexOf returns -1 and the
			// whole name is kept.
			apkName = apkName.substring(apkName.lastIndexOf(".")+1, apkName.length());
		}

		return apkName;
	}

    /**
     * 检查服务版本
     */
    public static void checkServiceVersion(Context context, UpdateNotification notice) {

        // 封装查询参数，该参数依据服务端的要求进行封装
        QueryVerPara qvp = new QueryVerPara();
        qvp.setContext(context);
        qvp.setId(UpdateUtils.getApkName(context));
        qvp.setNotice(notice);

        // 进度条
    	ProgressDialog pd = new ProgressDialog(context);

        // HOME_URL is public and not final, so the endpoint follows any value assigned before this
        // call.
        String url = HOME_URL + "/ace/serviceVersion.action?/";

        // 通过相关参数创建task对象并执行
        new CheckSerVerTask(pd, qvp,false).execute(new String[] { url });
    }

}
