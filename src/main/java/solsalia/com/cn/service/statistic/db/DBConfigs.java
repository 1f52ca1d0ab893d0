/*
 * Names the SQLite database file and its two tables, shared by the helper and the uploader.
 */
package solsalia.com.cn.service.statistic.db;

public class DBConfigs {
	public final static String DB_NAME = "statistic.db";
	public final static String TABLE_LOGINOUT = "login_out";
	public final static String TABLE_PAYINFO = "pay_info";
}
