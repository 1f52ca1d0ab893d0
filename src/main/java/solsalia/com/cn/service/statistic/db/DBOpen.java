/*
 * Opens statistic.db through SQLiteOpenHelper and, when the file is first created, builds the
 * login/logout and pay tables. Column names come from the two column enums, while the SQL types
 * are written inline here. The version is fixed at 1.
 */
package solsalia.com.cn.service.statistic.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpen extends SQLiteOpenHelper {

	public DBOpen(Context context) {
		// A null factory means the default cursor is used. With version 1, onCreate runs only when
		// the file does not exist yet, and onUpgrade is not reached while the number stays 1.
		super(context, DBConfigs.DB_NAME, null, 1);
	}

	// CREAT TABLE
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The autoincrement integer primary key keeps ids of deleted rows from being reused.
		// SQLite does not enforce the varchar lengths; they only give those columns text affinity.
		// The result reads create table login_out(id integer primary key autoincrement, deviceId
		// varchar(20), ..., dataStatus int).
		String sqlInOutTable = "create table " + DBConfigs.TABLE_LOGINOUT
				+ "(" + DBColumnLoginOut.ID.getName()
				+ " integer primary key autoincrement" + ", "
				+ DBColumnLoginOut.DEVICE_ID.getName() + " " + "varchar(20)"
				+ ", " + DBColumnLoginOut.ANDROID_VER.getName() + " "
				+ "varchar(50)" + ", " + DBColumnLoginOut.PHONE_VER.getName()
				+ " " + "varchar(50)" + ", "
				+ DBColumnLoginOut.LOCATION_INFO.getName() + " "
				+ "varchar(50)" + ", " + DBColumnLoginOut.SCREEN_SIZE.getName()
				+ " " + "varchar(12)" + ", "
				+ DBColumnLoginOut.NETWORK_OPERATOR_NAME.getName() + " "
				+ "varchar(50)" + ", "
				+ DBColumnLoginOut.NETWORK_TYPE.getName() + " " + "int" + ", "
				+ DBColumnLoginOut.NETWORK_NAME.getName() + " "
				+ "varchar(50)" + ", "
				+ DBColumnLoginOut.SIM_COUNTRY_ISO.getName() + " "
				+ "varchar(50)" + ", "
				+ DBColumnLoginOut.SIM_OPERATOR_NAME.getName() + " "
				+ "varchar(50)" + ", "
				+ DBColumnLoginOut.SIM_SERIAL_NUMBER.getName() + " "
				+ "varchar(50)" + ", " + DBColumnLoginOut.APP_ID.getName() + " "
				+ "varchar(50)" + ", " + DBColumnLoginOut.APP_NAME.getName()
				+ " " + "varchar(100)" + ", " + DBColumnLoginOut.APP_VER.getName()
				+ " " + "varchar(50)" + ", " + DBColumnLoginOut.CHANNEL_ID.getName()
				+ " " + "varchar(50)" + ", " + DBColumnLoginOut.FIR_TYPE_ID.getName()
				+ " " + "int" + ", " + DBColumnLoginOut.SEC_TYPE_ID.getName()
				+ " " + "int" + ", " + DBColumnLoginOut.THR_TYPE_ID.getName()
				+ " " + "int" + ", " + DBColumnLoginOut.FIR_ACTIVE.getName()
				+ " " + "int" + ", " + DBColumnLoginOut.LOGIN_TIME.getName()
				+ " " + "varchar(20)"
				+ ", " + DBColumnLoginOut.LOGOUT_TIME.getName()
				+ " " + "varchar(20)"
				+ ", " + DBColumnLoginOut.DATA_STATUS.getName()
				+ " " + "int)";

		// Same layout as the login/logout table up to thrTypeId. Then come payed and payChannel as
		// int, cost as float, time and orderId as text, and dataStatus last.
		String sqlPayTable = "create table " + DBConfigs.TABLE_PAYINFO
				+ "(" + DBColumnPayInfo.ID.getName()
				+ " integer primary key autoincrement" + ", "
				+ DBColumnPayInfo.DEVICE_ID.getName() + " " + "varchar(20)"
				+ ", " + DBColumnPayInfo.ANDROID_VER.getName() + " "
				+ "varchar(50)" + ", " + DBColumnPayInfo.PHONE_VER.getName()
				+ " " + "varchar(50)" + ", "
				+ DBColumnPayInfo.LOCATION_INFO.getName() + " "
				+ "varchar(50)" + ", " + DBColumnPayInfo.SCREEN_SIZE.getName()
				+ " " + "varchar(12)" + ", "
				+ DBColumnLoginOut.NETWORK_OPERATOR_NAME.getName() + " "
				+ "varchar(50)" + ", "
				+ DBColumnPayInfo.NETWORK_TYPE.getName() + " " + "int" + ", "
				+ DBColumnPayInfo.NETWORK_NAME.getName() + " "
				+ "varchar(50)" + ", "
				+ DBColumnPayInfo.SIM_COUNTRY_ISO.getName() + " "
				+ "varchar(50)" + ", "
				+ DBColumnPayInfo.SIM_OPERATOR_NAME.getName() + " "
				+ "varchar(50)" + ", "
				+ DBColumnPayInfo.SIM_SERIAL_NUMBER.getName() + " "
				+ "varchar(50)" + ", " + DBColumnPayInfo.APP_ID.getName() + " "
				+ "varchar(50)" + ", " + DBColumnPayInfo.APP_NAME.getName()
				+ " " + "varchar(100)" + ", " + DBColumnPayInfo.APP_VER.getName()
				+ " " + "varchar(50)" + ", " + DBColumnPayInfo.CHANNEL_ID.getName()
				+ " " + "varchar(50)" + ", " + DBColumnPayInfo.FIR_TYPE_ID.getName()
				+ " " + "int" + ", " + DBColumnPayInfo.SEC_TYPE_ID.getName()
				+ " " + "int" + ", " + DBColumnPayInfo.THR_TYPE_ID.getName()
				+ " " + "int" + ", " + DBColumnPayInfo.PAYED.getName()
				+ " " + "int" + ", " + DBColumnPayInfo.PAY_CHANNEL.getName()
				+ " " + "int" + ", " + DBColumnPayInfo.COST.getName()
				+ " " + "float" + ", " + DBColumnPayInfo.TIME.getName()
				+ " " + "varchar(20)"
				+ ", " + DBColumnPayInfo.ORDER_ID.getName()
				+ " " + "varchar(50)"
				+ ", " + DBColumnPayInfo.DATA_STATUS.getName()
				+ " " + "int)";

		// SQLiteOpenHelper runs onCreate inside a transaction, so if the second statement fails,
		// neither table is kept.
		db.execSQL(sqlInOutTable);
		db.execSQL(sqlPayTable);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
