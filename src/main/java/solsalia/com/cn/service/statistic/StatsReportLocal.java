/*
 * Uploads the rows held in the local statistics database to a remote server, one HTTP POST per
 * row. report() starts a worker thread that takes a class-wide lock and calls reportLocal.
 * reportLocal checks a flag in shared preferences and marks it busy. It then sends the
 * failed-status rows of the login/logout table, then those of the pay table, deletes rows marked
 * as reported, and clears the flag. For each row, reportTask fills in a missing city and network
 * info and posts the form. precessResult then parses the JSON reply, and only a matching
 * statusCode marks the row as reported.
 */
package solsalia.com.cn.service.statistic;

import android.content.Context;
import android.content.SharedPreferences;

import solsalia.com.cn.service.configs.ServiceLogs;
import solsalia.com.cn.service.statistic.db.DBConfigs;
import solsalia.com.cn.service.statistic.db.DBOperation;
import solsalia.com.cn.service.utils.LocationGet;
import solsalia.com.cn.service.utils.Net;
import solsalia.com.cn.service.utils.NetBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用来执行上报功能，负责将statistic.db里暂存的数据全部上报出去
 **/
public class StatsReportLocal {
	/**
	 * Database helper built once per instance; the status values passed to its query, update and
	 * delete calls decide which rows are sent and which are removed.
	 */
	private DBOperation dbo;
	/**
	 * Used for the preferences file holding the busy flag and for the network and city lookups.
	 */
	private Context context;

	public StatsReportLocal(Context context) {
		this.context = context;
		dbo = new DBOperation(context);
	}

	/**
	 * Runs the upload on a new thread each call, since Android does not allow network requests on
	 * the main thread. Uploads of all reporters run one at a time, so that a second one reads the
	 * "OperationStatus" that the first has set.
	 */
	public void report() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				synchronized (StatsReportLocal.class) {
					reportLocal();
				}
			}
		};
		// The thread is not kept or joined, so report() returns at once and the caller gets no
		// signal when the upload ends or fails.
		Thread ts = new Thread(runnable);
		ts.start();
	}

	/**
	 * The flag goes back to PREPARING only after both tables and the cleanup are done. If anything
	 * in between throws, the flag stays at PROCESSING and later calls skip the whole upload.
	 */
	private void reportLocal() {
		ServiceLogs.logs("prepare report local data");
		// The stored value is copied into StatsConfig.OPERATION_STATUS before the check, so that
		// field holds the flag as last read here.
		StatsConfig.OPERATION_STATUS = getOperationStatus(context);
		if (StatsConfig.OPERATION_STATUS == StatsConfig.PREPARING) { // 当前未占用状态
			// commit() writes the flag to disk before any request starts. Any other run that finds
			// it set, such as one of another process, is skipped until it is set back to 0 below.
			setOperationStatus(context, StatsConfig.PROCESSING); // 将当前设置为暂用状态

			// 上报登录登出记录
			long countL = dbo.queryCount(DBConfigs.TABLE_LOGINOUT);
			// A count of zero skips the query and loop entirely.
			if (countL != 0) {
				// Rows still at REPORT_FAILED are read. Each one sent is updated to REPORTED, and the
				// cleanup pass deletes the REPORTED rows.
				List<StatsBean> list = dbo.query(StatsConfig.REPORT_FAILED, DBConfigs.TABLE_LOGINOUT);
				// Each row gets its own blocking request. A row whose reply is not a success keeps
				// its status, so it is read again on a later run.
				for (int i = 0; i < list.size(); i++) {
					StatsBean statistic = list.get(i);
					reportTask("https://channel.stats-host.example/ace/channelReport.action?",
							statistic, DBConfigs.TABLE_LOGINOUT);
				}
			}

			// 上报计费信息
			long countP = dbo.queryCount(DBConfigs.TABLE_PAYINFO);
			// Handled like the login/logout table but with its own endpoint, and only after every
			// login/logout row has been tried.
			if (countP != 0) {
				List<StatsBean> list = dbo.query(StatsConfig.REPORT_FAILED, DBConfigs.TABLE_PAYINFO);
				for (int i = 0; i < list.size(); i++) {
					StatsBean statistic = list.get(i);
					reportTask("https://channel.stats-host.example/ace/channelPay.action?", statistic,
							DBConfigs.TABLE_PAYINFO);
				}
			}

			// 清理已上报的数据
			deleteLocalData(DBConfigs.TABLE_LOGINOUT);
			// Cleanup runs after both loops, so rows marked REPORTED during this run are deleted
			// before the flag is reset.
			deleteLocalData(DBConfigs.TABLE_PAYINFO);

			// 重置服务执行状态为未占用状态
			setOperationStatus(context, StatsConfig.PREPARING);
		}
	}

	/**
	 * Removes the table's rows at REPORTED; rows still at REPORT_FAILED stay for the next run.
	 */
	private void deleteLocalData(String tableName) {
		dbo.delete(StatsConfig.REPORTED, tableName);
	}

	/**
	 * Fills in the network name and type only when the stored type is -1. Any other stored value
	 * is sent as it is.
	 */
	private void getNetInfo(StatsBean statistic) {
		if (statistic.getNetworkType() == -1) {
			NetBean nb = Net.getNetInfo(context);
			statistic.setNetworkName(nb.getNetName());
			statistic.setNetworkType(nb.getNetType());
		}

	}

	/**
	 * Looks up the city only when the stored location is null or empty, so a row keeps any place
	 * it already holds.
	 */
	private void getCity(StatsBean statistic) {
		if (statistic.getLocInfo() == null || statistic.getLocInfo().equals("")) {
			String cityName = LocationGet.getCityName(context);
			statistic.setLocInfo(cityName);
		}

	}

	/**
	 * Posts one row as a URL-encoded UTF-8 form with 5-second connect and read timeouts, then
	 * passes the reply, or an error text, to precessResult. Nothing is returned; the outcome shows
	 * only in the row's status.
	 */
	private void reportTask(String url, StatsBean statistic, String table) {
		String result = "";
		getCity(statistic);
		getNetInfo(statistic);
		HttpPost post = new HttpPost(url);
		int timeoutConnection = 5000;
		int timeoutSocket = 5000;
		HttpParams httpParams = new BasicHttpParams();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
		HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
		// Every field of both row types goes into each request; numbers become text through + "",
		// so an int 3 is sent as "3".
		params.add(new BasicNameValuePair("DeviceId", statistic
				.getDeviceId()));
		params.add(new BasicNameValuePair("androidVer",
				statistic.getAndroidVer()));
		params.add(new BasicNameValuePair("phoneVer", statistic
				.getPhoneVer()));
		params.add(new BasicNameValuePair("locinfo", statistic
				.getLocInfo()));
		params.add(new BasicNameValuePair("screenSize", statistic
				.getScreenSize()));
		params.add(new BasicNameValuePair(
				"NetworkOperatorName", statistic
						.getNetworkOperatorName()));
		params.add(new BasicNameValuePair("NetworkType",
				statistic.getNetworkType() + ""));
		params.add(new BasicNameValuePair("NetworkName",
				statistic.getNetworkName()));
		params.add(new BasicNameValuePair("SimCountryIso",
				statistic.getSimCountryISO()));
		params.add(new BasicNameValuePair("SimOperatorName",
				statistic.getSimOperatorName()));
		params.add(new BasicNameValuePair("SimSerialNumber",
				statistic.getSimSerialNumber()));
		params.add(new BasicNameValuePair("appId", statistic
				.getAppId()));
		params.add(new BasicNameValuePair("appName", statistic
				.getAppName()));
		params.add(new BasicNameValuePair("appVer",
				statistic.getAppVer()));
		params.add(new BasicNameValuePair("channelId", statistic
				.getChannelId()));
		params.add(new BasicNameValuePair("firTypeId",
				statistic.getFirstTypeId() + ""));
		params.add(new BasicNameValuePair("secTypeId",
				statistic.getSecondTypeId() + ""));
		params.add(new BasicNameValuePair("thrTypeId",
				statistic.getThirdTypeId() + ""));
		params.add(new BasicNameValuePair("firActive", statistic
				.getIsFirstUsed()
				+ ""));

		params.add(new BasicNameValuePair("loginTime", statistic
				.getLoginTime()));
		params.add(new BasicNameValuePair("logoutTime", statistic
				.getLogoutTime()));
		// The pay fields are added for login/logout rows too, carrying whatever the bean holds for
		// them.
		params.add(new BasicNameValuePair("payed", statistic.getPayed()+""));
		params.add(new BasicNameValuePair("paychannel", statistic.getPaychannel()+""));
		params.add(new BasicNameValuePair("cost", statistic.getCost()+""));
		params.add(new BasicNameValuePair("payTime", statistic.getPayTime()));
		params.add(new BasicNameValuePair("orderNo", statistic.getOrderId()));
		params.add(new BasicNameValuePair("reportCode",
				StatsConfig.REPORT_CODE));

		ServiceLogs.logs("report local-" + params.toString());
		try {
			post.setHeader("User-Agent", "Mozilla/4.5");
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpResponse = new DefaultHttpClient(httpParams)
					.execute(post);
			result = Net.getResponse(httpResponse.getEntity());
		} catch (Exception e) {
			// Any failure, such as a timeout, becomes a text that is not JSON, so getRepRstFrJson
			// returns its default 0.
			result = "Exception reportTask:"
					+ e.getMessage();
		} finally {
			// Placed in finally so that every outcome is checked and logged; abort then releases
			// this request's connection.
			precessResult(result, table, statistic);
			post.abort();
		}
	}

	/**
	 * The row becomes REPORTED only when statusCode equals REPORT_SUCCESS. Any other code,
	 * including the 0 from an unreadable reply, leaves it for a retry.
	 */
	private void precessResult(String result, String table, StatsBean statistic) {
		int statusCode = getRepRstFrJson(result);
		if (statusCode == StatsConfig.REPORT_SUCCESS) {
			updateData(statistic, table);
		}
		ServiceLogs.logs("result:" + result);
		ServiceLogs.logs("statusCode:" + statusCode);
	}

	private void updateData(StatsBean statistic, String table) {
		dbo.update(StatsConfig.REPORTED, statistic.getId(), table);
		ServiceLogs.logs("update data reported ok!");
	}

	/**
	 * Returns the reply's integer statusCode, or 0 when the text is not a JSON object or lacks
	 * that key. For example, {"statusCode":1} gives 1 and an empty string gives 0.
	 */
	private int getRepRstFrJson(String json) {
		int statusCode = 0;
		try {
			JSONObject obj = new JSONObject(json);
			statusCode = obj.getInt("statusCode");
		} catch (JSONException e) {
			ServiceLogs.logs("JSONException:" + e.getMessage());
		}
		return statusCode;
	}

	/**
	 * 获取当前服务的运行状态 0:未占用 1:占用
	 **/
	private int getOperationStatus(Context context) {
		// A missing key reads as 0, the idle value per the note above, so a fresh install starts
		// unlocked.
		SharedPreferences setInfo = context.getSharedPreferences(
				"service_config", Context.MODE_PRIVATE);
		int status = setInfo
				.getInt("OperationStatus",
						0);
		return status;
	}

	/**
	 * 设置当前服务的运行状态 0:未占用 1:占用
	 **/
	public static void setOperationStatus(Context context, int status) {
		// Must use the same file name and key as getOperationStatus, or the lock check would read
		// a different value.
		SharedPreferences usedInfo = context.getSharedPreferences(
				"service_config", Context.MODE_PRIVATE);
		usedInfo.edit().putInt("OperationStatus", status)
				.commit(); // 设置状态
	}
}
