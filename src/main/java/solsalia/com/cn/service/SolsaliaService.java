/*
 * Runs as a started, unbound Android service that listens for connectivity broadcasts and uploads
 * locally stored stats through StatsReportLocal when a network connects. onCreate sets the
 * operation status to CANPROCESS and registers a NetChangeReceiver, which onDestroy unregisters.
 * The receiver remembers the last network type and reports only on a connected network whose type
 * differs from it.
 */
package solsalia.com.cn.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import solsalia.com.cn.service.configs.ServiceLogs;
import solsalia.com.cn.service.statistic.StatsConfig;
import solsalia.com.cn.service.statistic.StatsReportLocal;

public class SolsaliaService extends Service {

	/** 无网络连接 */
	public static final int NET_TYPE_NULL = -1;
	/** 移动网络 */
	public static final int NET_TYPE_MOBILE = 0;
	/** wifi网络 */
	public static final int NET_TYPE_WIFI = 1;

	private BroadcastReceiver receiver;

	private class NetChangeReceiver extends BroadcastReceiver {

		/**
		 * Reset to NET_TYPE_NULL whenever no network is available, so the next connection counts
		 * as a change.
		 */
		private int lastType = NET_TYPE_NULL;

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			ServiceLogs.logs("网络状态改变 action=" + action + " lastType="
					+ lastType);

			ConnectivityManager connManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connManager.getActiveNetworkInfo(); // 获取网络的连接情况
			if (info != null && info.isAvailable()) {

				int netType = info.getType();

				// Example: wifi then mobile compares 1 with 0 and reports; a repeated wifi
				// broadcast compares 1 with 1 and only logs; after a drop, -1 against 1 reports
				// again.
				if (lastType != netType) {
					if (info.isConnected()) { // 网络连接
						reportLocalData(context);
					}
					ServiceLogs.logs("new connection...type:"
							+ info.getTypeName() + " status:"
							+ info.getDetailedState());
				} else {
					ServiceLogs.logs("connection broken...type:"
							+ info.getTypeName() + " status:"
							+ info.getDetailedState());
				}

				// Set even when the network is not yet connected, so a later connected broadcast
				// of the same type finds no change and does not report.
				lastType = netType;
			} else { // 网络连接已中断

				ServiceLogs.logs("您的网络连接已中断");
				lastType = NET_TYPE_NULL;
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null refuses binding, so the service runs only through startService.
		return null;
	}

	@Override
	public void onCreate() {
		ServiceLogs.logs("SolsaliaService onCreate");
		StatsReportLocal.setOperationStatus(this,
				StatsConfig.CANPROCESS);
		registerNetChangeReceiver();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		ServiceLogs.logs("SolsaliaService onStart:" + getPackageName() + "计数："
				+ startId);
		if (intent != null)
			ServiceLogs.logs("SolsaliaService onStart---intent ok");
		else
			ServiceLogs.logs("SolsaliaService onStart---intent null");
	}

	public void onDestroy() {
		ServiceLogs.logs("SolsaliaService onDestroy");
		unRegisterNetChangeReceiver();

	}

	private void unRegisterNetChangeReceiver() {
		if (receiver != null)
			unregisterReceiver(receiver); // 在服务结束的时候注销广播
	}

	private void registerNetChangeReceiver() {
		receiver = new NetChangeReceiver();
		// 注册广播接收者
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(receiver, filter);
	}

	private void reportLocalData(Context context) {

		StatsReportLocal srl = new StatsReportLocal(context);
		srl.report();
	}

}
