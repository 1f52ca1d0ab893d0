/*
 * A process-wide static holder for screen metrics, the layout mode, a default config XML, the
 * server address and the App instance, plus UI and unit helpers. Width and height default to
 * 480x800 and density to 1.5 until the setters run. getResWidthRate and getResHeightRate scale
 * design sizes from that 480x800 reference to the stored screen size. The dialog helpers only
 * build and configure ProgressDialogs; callers must call show themselves.
 */
package seldenor.BuildApkLib;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

public class Global {
	public static int loginTag;
	public static final int DO_REFRESH=1;
	//当前设备的屏幕密度
	private static float density = 1.5f;
	//当前设备的高度
	private static int screenHeight = 800;
	//当前设备的宽度
	private static int screenWidth = 480;
	private static boolean staticLoad=true;//是否静态布局
	
	
	private static String defaultXml="<?xml version=\"1.0\" encoding=\"utf-8\"?> <cfg ver=\"1.00\"></cfg>";
	
	public static String serverAddr="";
	public static String CONFIG_XML="config.xml";
	
	
	private static App app;
	
	public static int getLoginTag() {
		return loginTag;
	}
	public static void setLoginTag(int loginTag) {
		Global.loginTag = loginTag;
	}
	public static void setDensity(float value) {
		density = value;
	}
	public static float getDensity() {
		return density;
	}
	
	public static void setScreenHeight(int value) {
		screenHeight = value;
	}
	public static int getScreenHeight() {
		return screenHeight;
	}
	
	public static void setScreenWidth(int value) {
		screenWidth = value;
	}
	public static int getScreenWidth() {
		return screenWidth;
	}
	public static void setStaticLoad(boolean value) {
		staticLoad = value;
	}
	public static boolean isStaticLoad() {
		return staticLoad;
	}
	
	public static void setDefaultXml(String value) {
		defaultXml = value;
	}
	public static String getDefaultXml() {
		return defaultXml;
	}
	public static void setApp(App value) {
		app = value;
	}
	public static App getApp() {
		return app;
	}
	
	/**
	 * 按照指定的path新建文件夹
	 * @param path 文件路径 必须设置 存储卡读写权限
	 * @return 是否创建成功
	 */
	public static boolean createDir(Context ct, String path){
		String sdCardExist = Environment.getExternalStorageState();
		
		if(sdCardExist.equals(Environment.MEDIA_MOUNTED)){
			File paths = new File(path);
			// mkdirs returns false when the directory already exists, so false does not always
			// mean the path is missing.
			return paths.mkdirs();
		}else{
			// When external storage is not mounted, a long toast is shown and false is returned
			// without touching the path.
			Toast.makeText(ct, "NO External Storage!", Toast.LENGTH_LONG).show();
		}
		return false;
		
	}
	
	/*
	 * 返回宽的比率计算
	 */
	public static int getResWidthRate(int width)
	{
		// Example: a stored width of 720 gives a rate of 1.5, so 100 becomes 150; the cast
		// truncates any fraction.
		Float rate = Float.valueOf(Global.getScreenWidth()) / 480.0f;
		return (int)(width * rate);
	}
	
	/*
	 * 返回高的比率计算
	 */
	public static int getResHeightRate(int height)
	{
		// Example: a stored height of 1280 gives a rate of 1.6, so 50 becomes 80.
		Float rate = Float.valueOf(Global.getScreenHeight()) / 800.f;
		return (int)(height * rate);
	}
	
	public static ProgressDialog showProgressDlg(Context ct, String msg,int max,int value)
	{
		ProgressDialog mpDialog =new ProgressDialog(ct);
		mpDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mpDialog.setMessage(msg);
		mpDialog.setMax(max);
		mpDialog.setProgress(value);
		mpDialog.setIndeterminate( false );
		mpDialog.setCancelable(true);
		
		// The Cancel label comes from MultiLanguage; clicking it cancels the dialog, which fires
		// any cancel listener the caller set.
		mpDialog.setButton(MultiLanguage.txt_Cancel(), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which) {			
				dialog.cancel();
			}
		});

		return mpDialog;
	}
	

	public static AlertDialog showWaitDlg(Context ct, String msg)
	{
		return showWaitDlg(ct, msg, true);
	}

	public static AlertDialog showWaitDlg(Context ct, String msg, boolean cancelable)
	{
		ProgressDialog mpDialog =new ProgressDialog(ct);
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mpDialog.setMessage(msg);
		mpDialog.setIndeterminate( false );
		// Despite the method name, the returned dialog is not shown here.
		mpDialog.setCancelable(cancelable);
		
		return mpDialog;

	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 * @param context
	 * @param dpValue
	 * @return
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds positive values to the nearest pixel: 11 dp at density 1.5 gives 16.5
		// + 0.5 = 17.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 * @param context
	 * @param pxValue
	 * @return
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Example: 25 px at density 1.5 gives 16.67 + 0.5, truncated to 17.
		return (int) (pxValue / scale + 0.5f);
	}
	
	//截取字符串中多出来的'\r'字符
	public static String DeleteMLChar(String str){
		// Only carriage returns are removed, so "\r\n" becomes "\n".
		return str.replace("\r", "");
	}

}
