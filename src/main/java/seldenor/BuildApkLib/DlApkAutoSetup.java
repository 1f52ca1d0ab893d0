/*
 * Downloads one update file in the background, then opens it with the package installer. The
 * constructor picks the target folder: /sdcard/update/ when external storage is mounted, otherwise
 * the app's files directory. doInBackground splits the URL into base, name and extension, skips
 * the transfer when a local file already has the expected size, and otherwise streams the file to
 * disk while sending percent progress to the optional UpdateNotification. onPostExecute reports
 * the outcome with a toast and, unless the connection failed, launches the install intent for the
 * file.
 */
package seldenor.BuildApkLib;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

// 提供一种组件，用来异步单一下载更新包，下载完成后，安装程序。
//不用单独做安装界面. 注意：在AndroidManifest.xml中需要加入以下权限 
//<uses-permission
//	android:name="android.permission.INTERNET" />
//<uses-permission
//	android:name="android.permission.WRITE_EXTERNAL_STORAGE" />
//<uses-permission
//	android:name="android.permission.ACCESS_NETWORK_STATE" />

public class DlApkAutoSetup extends AsyncTask<String, Integer, File> {
	private String downLoadPath = "";
	private Context context;
	/**
	 * The expected byte count from the server reply. It serves as the already-downloaded test and
	 * as the denominator for progress percent, so it must be nonzero whenever a transfer runs.
	 */
	private long netFileSize;
	private long localFileSize;
	private UpdateNotification notice;
	private File file;
	private boolean fileExist=false;
	private boolean connectFailed=false;
	private boolean networkIsOK=false;
	private int connectCode=0;
	

	public DlApkAutoSetup(Context context,long netFileSize,UpdateNotification notice) {
		this.context = context;
		this.netFileSize=netFileSize;
		this.notice=notice;
		if (hasSDCard()) {
			downLoadPath = "/sdcard/update/";
		} else {
			downLoadPath = getPackagePath() + "/update/";
		}

	};

	// 下载应用
	private File downloadApkAndSetup(String urls) {
		UrlFileInfo urlFileInfo = analyseDownloadUrl(urls);
		File file = downLoadFile(urlFileInfo.getHttpUrl(),
				urlFileInfo.getFileName(), urlFileInfo.getFileType());	
		return file;
	}

	// 分析更新url，提取下载目标文件相关信息。
	private UrlFileInfo analyseDownloadUrl(String urls) {
		String tempFileType = urls.substring(urls.lastIndexOf("."),
				urls.length());
		String tempFileName = urls.substring(urls.lastIndexOf("/") + 1,
				urls.lastIndexOf("."));
		String tempUrl = urls.substring(0, urls.lastIndexOf("/") + 1);
		UrlFileInfo urlFileInfo = new UrlFileInfo(tempUrl, tempFileName,
				tempFileType);
		return urlFileInfo;
	}

	// 把相关的下载信息封装好。
	class UrlFileInfo {
		String httpUrl;
		String fileName;
		String fileType;

		public UrlFileInfo(String httpUrl, String fileName, String fileType) {
			this.httpUrl = httpUrl;
			this.fileName = fileName;
			this.fileType = fileType;
		}

		public String getHttpUrl() {
			return httpUrl;
		}

		public String getFileName() {
			return fileName;
		}

		public String getFileType() {
			return fileType;
		}

	}

	// 下载文件
	private File downLoadFile(String httpUrl, String fileNames, String fileType) {
		// The name is percent-escaped only for the request URL; the local file keeps the raw name.
		String fileName = chineseToHexString(fileNames) + fileType;
		// 目录不存在则创建文件夹
		File tmpFile = new File(downLoadPath);
		if (!tmpFile.exists()) {
			tmpFile.mkdirs();
		}
		File file = new File(downLoadPath + fileNames + fileType);
		// Set before the download, so that onProgressUpdate at 100% has the file for its notice.
		this.file=file;
		
		if(file.exists()){
			try {
				localFileSize=file.length();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		try {
			URL url = new URL(httpUrl + fileName);
			try {
				networkIsOK=isNetworkConnected(context);
				
				if (!networkIsOK) {
						connectFailed=true;
				
					}
				
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				// A size match returns the existing file before any request is sent. onPostExecute
				// then takes the fileExist branch and opens that file for install.
				if (netFileSize == localFileSize) {
					this.file=file;
					fileExist=true;
					return file;
				}
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(5000);
				connectCode=conn.getResponseCode();
				// getResponseCode sends the request itself. Status codes of 400 and above, and 0,
				// are treated as failures and nothing is written.
				if (connectCode >= 400||connectCode==0) {
					connectFailed=true;
				} else {
					conn.connect();
					InputStream is = conn.getInputStream();
					FileOutputStream fos = new FileOutputStream(file);
					int progress = 0;
					int lenRead = 0;
					byte[] buf = new byte[1024];
					while ((lenRead = is.read(buf)) > 0) {
						progress += lenRead; // 把当前进度传到onProgressUpdate处理
						// The long multiply avoids int overflow. For example, 512000 of 1024000
						// bytes gives 512000*100/1024000 = 50. Reaching exactly 100 triggers the
						// completion notice in onProgressUpdate.
						publishProgress((int) (progress * 100L / netFileSize));
						fos.write(buf, 0, lenRead);
					}
					conn.disconnect();
					fos.close();
					is.close();
				}
			} catch (IOException e) {
				// I/O errors such as timeouts set connectFailed, so onPostExecute shows the
				// failure toast with connectCode and does not open the file.
				connectFailed=true;
				e.printStackTrace();
			}
		} catch (MalformedURLException e) {
			connectFailed=true;
			e.printStackTrace();
		}
		this.file=file;
		return file;
	}

	// 把字符串的字节转为%编码的十六进制字符串
	private String chineseToHexString(String str) {
		// Escapes each byte of the string in the platform default charset. For example, "ab" gives
		// bytes 97 and 98, then "61 62 ", then "61%62%", which is trimmed at the last % and
		// prefixed to give "%61%62". The (b+256)%256 step maps negative bytes to 0..255. A null or
		// empty input returns "".
		if (str != null && str.length() > 0) {
			byte[] bytes = str.getBytes();
			StringBuffer sb = new StringBuffer();

			for (int i = 0; i < bytes.length; i++) {
				sb.append(Integer.toHexString((bytes[i] + 256) % 256) + " ");
			}
			String tempSb = sb.toString().replace(" ", "%");
			return ("%" + tempSb.substring(0, tempSb.lastIndexOf("%")));
		}
		return "";
	}

	@Override
	protected File doInBackground(String... params) {
		File file = downloadApkAndSetup(params[0]);
		return file;
	}

	// 更新控制条
	@Override
	protected void onProgressUpdate(Integer... progress) {
		if(notice!=null){
        notice.updateProgressNotice(progress[0]);
		}
		
		// The completion notice uses this.file, which downLoadFile sets before the transfer
		// begins.
		if (progress[0]==100&&notice!=null) {
			notice.showCompleteNotice(file);
		}
	}

	@Override
	protected void onPostExecute(File result) {
		super.onPostExecute(result);
		// The existing-file case is checked first, so it wins over connectFailed.
		if (fileExist) {
			// 通知文案
			if (notice!=null) {
				notice.showExistsNotice(file);
			}
					
			Toast.makeText(context, "应用已经下载!", Toast.LENGTH_SHORT).show();
		} else {
			
			if (connectFailed) {
				Toast.makeText(context, "连接超时，应用下载失败!错误："+connectCode, Toast.LENGTH_SHORT).show();
				return;
			}
			Toast.makeText(context, "下载成功", Toast.LENGTH_SHORT).show();
		}
		
		// Both the existing-file path and the successful-download path reach the installer.
		openFile(result);
	}

	private void openFile(File file) {
		Log.e("OpenFile", file.getName());
		Intent intent = new Intent();
		// NEW_TASK is needed because context need not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/*
	 * 检查网络是否连接，或网络是否有效
	 */
	public boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				// Returns false when no network is active or the context is null.
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	/*
	 * 检查SD卡是否挂载
	 */
	private boolean hasSDCard() {
		String status = Environment.getExternalStorageState();
		if (!status.equals(Environment.MEDIA_MOUNTED)) {
			return false;
		}
		return true;
	}

	private String getPackagePath() {
		return context.getFilesDir().toString();
	}
}
