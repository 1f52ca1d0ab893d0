/*
 * Holds shared stats constants: a report code, endpoint URLs built by appending paths to HOME,
 * result codes, and the process-wide mutable OPERATION_STATUS.
 */
package solsalia.com.cn.service.statistic;

public class StatsConfig {
    public static final String REPORT_CODE = "20140521";
	public static final String HOME = "http://stats.example";
	//计费上传
	public static final String URL_BILL = HOME+"/ace/channelPay.action?";
	//统计上报
	public static final String URL_REPORT = HOME+ "/ace/channelReport.action?";
	//old start
	public static final String URL_OLD_START = HOME+ "/ace/channelStart.action?";
	//old stop
	public static final String URL_OLD_STOP = HOME+ "/ace/channelQuit.action?";
	
	/**
	 * REPORT_SUCCESS has the same value as the HTTP OK status, 200.
	 */
	public static final int REPORT_SUCCESS = 200;
	public static final int REPORT_FAILED = 0;
	public static final int REPORTED = 1;
	
	
	/**
	 * 当前操作状态，数据暂停准备处理--0，处理中--1
	 */
	public static int OPERATION_STATUS = StatsConfig.PREPARING;
	
	/**
	 * OPERATION_STATUS is declared above these, but it still starts at 0 because compile-time
	 * constants are inlined.
	 */
	public static final int PREPARING = 0;
	public static final int PROCESSING = 1;
	
	/**
	 * Same value as PREPARING. SolsaliaService sets it on create.
	 */
	public static final int CANPROCESS = 0;
	
}
