/*
 * Checks in the background whether a newer app build exists. doInBackground posts the id from
 * QueryVerPara to the given URL and records the HTTP status. onPostExecute then runs on the UI
 * thread: it dismisses the caller's progress dialog, parses version, apkSize and downloadUrl from
 * the JSON reply, and compares version with the installed versionCode. When the server is newer, a
 * dialog offers the update; accepting starts DlApkAutoSetup with the size and notification, then
 * UpdateDlCountsTask to report the download. The failure and up-to-date toasts appear only when
 * isAutoCheck is true.
 */
package seldenor.BuildApkLib;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

// 后台线程，用来检查服务器版本
public class CheckSerVerTask extends AsyncTask<String, Void, String> {
	private ProgressDialog pd;
	private Context context;
	private String id;
	private String updateDeclare;
	private int serviceVersion;
	private int localVersion;
	/**
	 * Written on the worker thread by postGetVersion and read in onPostExecute; it stays 0 if the
	 * request threw before a response arrived, which onPostExecute treats as failure.
	 */
	private int statusCode;
	private String dowmloadUrl;
	private QueryVerPara qvp;
	private UpdateNotification notice;
	private long apkSize;
	private boolean isAutoCheck=false;

	public CheckSerVerTask(ProgressDialog pd, QueryVerPara qvp,boolean isAutoCheck) {
		this.pd = pd;
		this.context = qvp.getContext();
		this.id = qvp.getId();
		this.qvp = qvp;
		this.notice = qvp.getNotice();
		this.isAutoCheck=isAutoCheck;
	}

	// 解析json数据
	private void getJsonData(String result) {
		// Keys read before a failing one keep their parsed values, and the rest stay at their
		// defaults (0 or null). When version itself is missing, serviceVersion stays 0 and
		// needUpdate returns false.
		try {
			JSONObject webResult = new JSONObject(result);
			serviceVersion = webResult.getInt("version");
			apkSize = webResult.getInt("apkSize");
			dowmloadUrl  = webResult.getString("downloadUrl");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPostExecute(String result) {
		pd.dismiss();
		// Any status other than 200, including 0 after an exception, skips parsing, because the
		// body is then an error message rather than JSON.
		if (statusCode != HttpStatus.SC_OK) {
			if (isAutoCheck) {
				Toast.makeText(context, "获取版本信息失败", Toast.LENGTH_SHORT).show();
			}
		} else {
			// 解析json格式数据
			getJsonData(result);
			// 判断版本是否需要更新
			if (needUpdate()) {
				// 提示用户更新到最新版本
				showDialog();
			} else {
				if (isAutoCheck) {
					Toast.makeText(context, "已经是最新版本", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	protected String doInBackground(String... urls) {
		String s;

		try {
			// Only the first URL passed to execute is used.
			s = postGetVersion(urls[0]);
		} catch (Exception e) {
			e.printStackTrace();
			s = "Unable to retrieve web page. URL may be invalid.";
		}
		return s;
	}

	private String postGetVersion(String uriAPI) throws Exception {
		HttpPost postMethod = new HttpPost(uriAPI);
		String result;
		// Connection and read timeouts are both 5000 ms.
		int timeoutConnection = 5000;
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
		int timeoutSocket = 5000;
		HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The version id is sent as the UTF-8 form field "id".
		params.add(new BasicNameValuePair("id", this.id));// 提交版本id到服务器

		try {
			postMethod
					.setHeader("User-Agent",
							"Mozilla/4.5");
			postMethod.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpClient httpclient = new DefaultHttpClient(httpParams);
			HttpResponse httpResponse = httpclient.execute(postMethod);

			statusCode = httpResponse.getStatusLine().getStatusCode();
			result = retrieveInputStream(httpResponse.getEntity());
		} catch (Exception e) {
			Log.e("update", e.getMessage());
			result = "Fail: " + e.getMessage().toString();
		} finally {
			// abort runs in finally, after the body has already been read into result, and
			// releases the connection on both the success and the error path.
			postMethod.abort();
		}
		return result;
	}

	// convert response into a string
	protected String retrieveInputStream(HttpEntity httpEntity) {
		// A content length of -1 (unknown) falls back to a 10000-char buffer. Each read takes at
		// most length-1 chars, and the loop ends when read returns -1. For example, a 5-byte body
		// gets a 5-char buffer filled 4 chars at a time.
		int length = (int) httpEntity.getContentLength();
		if (length < 0) {
			length = 10000;
		}
		StringBuffer stringBuffer = new StringBuffer(length);
		try {
			InputStreamReader inputStreamReader = new InputStreamReader(
					httpEntity.getContent(), "UTF-8");
			char[] buffer = new char[length];
			int count;
			while ((count = inputStreamReader.read(buffer, 0, length - 1)) > 0) {
				stringBuffer.append(buffer, 0, count);
			}
		} catch (UnsupportedEncodingException e) {
			Log.e("update", e.getMessage());
		} catch (IllegalStateException e) {
			Log.e("update", e.getMessage());
		} catch (IOException e) {
			Log.e("update", e.getMessage());
		}
		// On an I/O error, whatever text was read before the failure is returned.
		return stringBuffer.toString();
	}

	// 提示用户下载更新
	private void showDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this.context);
		alert.setTitle("软件升级").setMessage("发现新版本,建议立即更新使用！")
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog,
							final int which) {
						 
						// The download task is started before the count report; the two run as
						// independent tasks.
						updateApk();
						updateDownloadCounts();
					}
				}).setNegativeButton("取消", 
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog,
									final int which) {
								dialog.dismiss();
							}
						});

		alert.create().show();
	}

	// 更新应用
	private void updateApk() {
		// Joins UpdateUtils.HOME_URL and the server's downloadUrl. DlApkAutoSetup later splits
		// this string at its last slash and last dot into base URL, name and extension.
		String urls = String.format("%s/downloadfile?filename=%s", UpdateUtils.HOME_URL, dowmloadUrl);
		DlApkAutoSetup downLoadTask = new DlApkAutoSetup(context,apkSize,notice);
		downLoadTask.execute(new String[] { urls });
		if(notice!=null){
			notice.showProgressNotice();
		}
		
	}

	// 判断是否需要升级
	private boolean needUpdate() {
		getLocalVersion();
		
		// The comparison is strict, so equal versions mean no update.
		if (serviceVersion > localVersion) {
			return true;
		} else {
			return false;
		}
	}

	// 获取当前程序版本号
	private void getLocalVersion() {
		try {
			PackageInfo packageInfo = context.getApplicationContext().getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			
			// If the package lookup fails, localVersion stays 0, so any positive server version
			// counts as newer.
			localVersion = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	private void updateDownloadCounts(){
		String urls = String.format("%s/ace/downloadApkCount.action?", UpdateUtils.HOME_URL);
		UpdateDlCountsTask addCounts=new UpdateDlCountsTask(qvp);		
		addCounts.execute(new String[] { urls });
	}
}
