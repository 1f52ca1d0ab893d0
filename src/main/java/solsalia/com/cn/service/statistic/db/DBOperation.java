/*
 * Stores and reads statistic records in SQLite, one row per StatsBean, in the login/logout and
 * payment tables named in DBConfigs. insert writes a row with dataStatus 0. query and queryTest2
 * fetch rows by that status, update changes the status of one row by id, and delete removes every
 * row with a given status, so callers can move rows through statuses. Every method except
 * queryTest2 gets a database from the shared helper and closes it before returning; queryTest2
 * leaves it open for the cursor it returns. Reading maps cursor columns to bean fields through the
 * positional indexes in DBColumnLoginOut and DBColumnPayInfo.
 */
package solsalia.com.cn.service.statistic.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import solsalia.com.cn.service.statistic.StatsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理数据库的各种操作
 * 这里统一处理
 */
public class DBOperation {

    /**
     * Shared by every method. Each call asks it for a database and, except in queryTest2, closes
     * that database again before returning.
     */
    private DBOpen dbOpenHelper = null;

    public DBOperation(Context context){
        dbOpenHelper = new DBOpen(context);
    }

    /**
     * 直接把bean对象进行存储
     * 本方法只需要确定数据库表的名称即可
     * @param statistic 统计信息
     * @param tableName 需要插入的表名
     */
    public void insert(StatsBean statistic,String tableName){
        // The columns written from here to the branch exist in both tables; the columns specific
        // to one table are added in the branch below.
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("appId",statistic.getAppId());
        values.put("channelId",statistic.getChannelId());
        values.put("appName",statistic.getAppName());
        values.put("appVer",statistic.getAppVer());
        // The three type ids are stored as their decimal text, e.g. 3 becomes "3"; both row
        // mappers fetch them back with getInt.
        values.put("firTypeId",String.valueOf(statistic.getFirstTypeId()));
        values.put("secTypeId",String.valueOf(statistic.getSecondTypeId()));
        values.put("thrTypeId",String.valueOf(statistic.getThirdTypeId()));
        values.put("deviceId",statistic.getDeviceId());
        values.put("locinfo",statistic.getLocInfo());
        values.put("androidVer",statistic.getAndroidVer());
        values.put("phoneVer",statistic.getPhoneVer());
        values.put("screenSize",statistic.getScreenSize());
        values.put("networkOperatorName",statistic.getNetworkOperatorName());
        values.put("networkType",statistic.getNetworkType());
        values.put("networkName",statistic.getNetworkName());
        values.put("simCountryIso",statistic.getSimCountryISO());
        values.put("simOperatorName",statistic.getSimOperatorName());
        values.put("simSerialNumber",statistic.getSimSerialNumber());
        /**
         * 根据表名写入各表特有的字段
         */
        if (tableName.equals(DBConfigs.TABLE_LOGINOUT)) {
            values.put("firActive",statistic.getIsFirstUsed());
            values.put("loginTime",statistic.getLoginTime());
            values.put("logoutTime",statistic.getLogoutTime());
        }else if (tableName.equals(DBConfigs.TABLE_PAYINFO)) {
            values.put("payed",statistic.getPayed());
            values.put("payChannel",statistic.getPaychannel());
            values.put("cost",statistic.getCost());
            values.put("orderId",statistic.getOrderId());
            values.put("time",statistic.getPayTime());
        }
        // Every new row starts with status 0, so query(0, table) or queryTest2(0, table) returns
        // it until update gives it another status. A table name matching neither branch gets only
        // the shared columns and this one.
        values.put("dataStatus",0);
        db.insert(tableName,null,values);
        db.close();
    }

    /**
     * 删除记录
     * @param dataStatus 根据数据的状态删除,即原记录状态
     */
    public void delete(int dataStatus,String tableName){
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        // Removes every row whose dataStatus equals the argument, however many there are; when
        // none match, nothing changes.
        db.execSQL("delete from "+ tableName +" where dataStatus = ?",new Object[]{dataStatus});
        db.close();
    }

    /**
     * 更新记录状态
     * @param dataStatus 新的数据状态
     * @param id 根据数据的id更新
     */
    public void update(int dataStatus,int id,String tableName){
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("dataStatus",dataStatus);
        // Only the row whose id equals the argument is changed. The id is passed as text, e.g. 42
        // becomes "42", and an id with no row updates nothing.
        db.update(tableName,values,"id=?",new String[]{String.valueOf(id)});
        db.close();
    }

    /**
     * 根据id查询记录,存在时返回一个新的StatsBean,否则返回null
     * @param id 根据数据id查询statisticsBean
     */
    public StatsBean queryTest1(int id,String tableName){
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from "+ tableName +" where id = ?",new String[]{String.valueOf(id)});
        StatsBean statistic = null;
        // moveToFirst is true only when some row has this id, so a null result tells the caller no
        // such row exists.
        if (cursor.moveToFirst()) {
            statistic = new StatsBean();
        }
        cursor.close();
        db.close();
        return statistic;
    }

    /**
     * 获取游标集合
     * @param dataStatus 此参数表示返回的数据库数据状态
     * @return 返回一个数据库游标
     */
    public Cursor queryTest2(int dataStatus,String tableName){
        // The returned cursor belongs to the caller, who must close it. The database stays open,
        // since the cursor reads its rows from it only when they are first asked for.
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from "+ tableName +" where dataStatus = ?", new String[] {String.valueOf(dataStatus)});
        return cursor;
    }

    /**
     * 此处直接获取需要存储的集合
     * @param dataStatus 此参数表示返回的数据库数据状态
     * @return 需要保存的数据集合
     */
    public List<StatsBean> query(int dataStatus, String tableName) {
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        // No ORDER BY is given, so rows come back in whatever order SQLite reads them.
        Cursor cursor = db.rawQuery("select * from " + tableName
                + " where dataStatus = ?", new String[]{String.valueOf(dataStatus)});
        List<StatsBean> statisticList = new ArrayList<>();
        // The table name picks the row mapper, since the two tables hold different columns. Any
        // other name leaves the cursor unread, and an empty list is returned.
        if (tableName.equals(DBConfigs.TABLE_LOGINOUT)) {
            // The cursor starts before the first row, so each pass of moveToNext reads exactly one
            // row, including the first. With no matching rows the list stays empty.
            while (cursor.moveToNext()) {
                StatsBean statistic = getBeanLoginOut(cursor);
                statisticList.add(statistic);
            }
        }else if (tableName.equals(DBConfigs.TABLE_PAYINFO)) {
            while (cursor.moveToNext()) {
                StatsBean statistic = getBeanPayInfo(cursor);
                statisticList.add(statistic);
            }
        }
        cursor.close();
        db.close();
        return statisticList;
    }

    /**
     * 把login_out表游标当前行的数据封装成bean
     * @param cursor 游标
     * @return 数据bean
     */
    private StatsBean getBeanLoginOut(Cursor cursor) {
        StatsBean statistic = new StatsBean();
        // Columns are read by position, so the indexes in DBColumnLoginOut have to follow the
        // column order that select * returns for this table.
        int id = cursor.getInt(DBColumnLoginOut.ID.getIndex());
        String deviceId = cursor.getString(DBColumnLoginOut.DEVICE_ID.getIndex());
        String androidVer = cursor.getString(DBColumnLoginOut.ANDROID_VER.getIndex());
        String phoneVer = cursor.getString(DBColumnLoginOut.PHONE_VER.getIndex());
        String locInfo = cursor.getString(DBColumnLoginOut.LOCATION_INFO.getIndex());
        String screenSize = cursor.getString(DBColumnLoginOut.SCREEN_SIZE.getIndex());
        String networkOperatorName = cursor.getString(DBColumnLoginOut.NETWORK_OPERATOR_NAME.getIndex());
        // networkType is read as an int, while the other network fields are read as text.
        int networkType = cursor.getInt(DBColumnLoginOut.NETWORK_TYPE.getIndex());
        String networkName = cursor.getString(DBColumnLoginOut.NETWORK_NAME.getIndex());
        String simCountryISO = cursor.getString(DBColumnLoginOut.SIM_COUNTRY_ISO.getIndex());
        String simOperatorName = cursor.getString(DBColumnLoginOut.SIM_OPERATOR_NAME.getIndex());
        String simSerialNumber = cursor.getString(DBColumnLoginOut.SIM_SERIAL_NUMBER.getIndex());
        String appId = cursor.getString(DBColumnLoginOut.APP_ID.getIndex());
        String appName = cursor.getString(DBColumnLoginOut.APP_NAME.getIndex());
        String appVer = cursor.getString(DBColumnLoginOut.APP_VER.getIndex());
        String channelId = cursor.getString(DBColumnLoginOut.CHANNEL_ID.getIndex());
        int firstTypeId = cursor.getInt(DBColumnLoginOut.FIR_TYPE_ID.getIndex());
        int secondTypeId = cursor.getInt(DBColumnLoginOut.SEC_TYPE_ID.getIndex());
        int thirdTypeId = cursor.getInt(DBColumnLoginOut.THR_TYPE_ID.getIndex());
        // Only these three columns differ from the payment mapper: the first-use flag and the
        // login and logout times.
        int isFirstUsed = cursor.getInt(DBColumnLoginOut.FIR_ACTIVE.getIndex());
        String loginTime = cursor.getString(DBColumnLoginOut.LOGIN_TIME.getIndex());
        String logoutTime = cursor.getString(DBColumnLoginOut.LOGOUT_TIME.getIndex());
        statistic.setId(id);
        statistic.setDeviceId(deviceId);
        statistic.setAndroidVer(androidVer);
        statistic.setPhoneVer(phoneVer);
        statistic.setLocInfo(locInfo);
        statistic.setScreenSize(screenSize);
        statistic.setNetworkOperatorName(networkOperatorName);
        statistic.setNetworkType(networkType);
        statistic.setNetworkName(networkName);
        statistic.setSimCountryISO(simCountryISO);
        statistic.setSimOperatorName(simOperatorName);
        statistic.setSimSerialNumber(simSerialNumber);
        statistic.setAppId(appId);
        statistic.setAppName(appName);
        statistic.setAppVer(appVer);
        statistic.setChannelId(channelId);
        statistic.setFirstTypeId(firstTypeId);
        statistic.setSecondTypeId(secondTypeId);
        statistic.setThirdTypeId(thirdTypeId);
        statistic.setIsFirstUsed(isFirstUsed);
        statistic.setLoginTime(loginTime);
        statistic.setLogoutTime(logoutTime);
        return statistic;
    }

    /**
     * Builds a bean from the payment table's current row by the positions in DBColumnPayInfo. The
     * shared fields are read as in getBeanLoginOut, then the pay status, channel, cost, time and
     * order id.
     */
    private StatsBean getBeanPayInfo(Cursor cursor) {
        StatsBean statistic = new StatsBean();
        int id = cursor.getInt(DBColumnPayInfo.ID.getIndex());
        String deviceId = cursor.getString(DBColumnPayInfo.DEVICE_ID.getIndex());
        String androidVer = cursor.getString(DBColumnPayInfo.ANDROID_VER.getIndex());
        String phoneVer = cursor.getString(DBColumnPayInfo.PHONE_VER.getIndex());
        String locInfo = cursor.getString(DBColumnPayInfo.LOCATION_INFO.getIndex());
        String screenSize = cursor.getString(DBColumnPayInfo.SCREEN_SIZE.getIndex());
        String networkOperatorName = cursor.getString(DBColumnPayInfo.NETWORK_OPERATOR_NAME.getIndex());
        int networkType = cursor.getInt(DBColumnPayInfo.NETWORK_TYPE.getIndex());
        String networkName = cursor.getString(DBColumnPayInfo.NETWORK_NAME.getIndex());
        String simCountryISO = cursor.getString(DBColumnPayInfo.SIM_COUNTRY_ISO.getIndex());
        String simOperatorName = cursor.getString(DBColumnPayInfo.SIM_OPERATOR_NAME.getIndex());
        String simSerialNumber = cursor.getString(DBColumnPayInfo.SIM_SERIAL_NUMBER.getIndex());
        String appId = cursor.getString(DBColumnPayInfo.APP_ID.getIndex());
        String appName = cursor.getString(DBColumnPayInfo.APP_NAME.getIndex());
        String appVer = cursor.getString(DBColumnPayInfo.APP_VER.getIndex());
        String channelId = cursor.getString(DBColumnPayInfo.CHANNEL_ID.getIndex());
        int firstTypeId = cursor.getInt(DBColumnPayInfo.FIR_TYPE_ID.getIndex());
        int secondTypeId = cursor.getInt(DBColumnPayInfo.SEC_TYPE_ID.getIndex());
        int thirdTypeId = cursor.getInt(DBColumnPayInfo.THR_TYPE_ID.getIndex());
        int payStatus = cursor.getInt(DBColumnPayInfo.PAYED.getIndex());
        int payChannel = cursor.getInt(DBColumnPayInfo.PAY_CHANNEL.getIndex());
        float cost = cursor.getFloat(DBColumnPayInfo.COST.getIndex());
        String payTime = cursor.getString(DBColumnPayInfo.TIME.getIndex());
        String orderId = cursor.getString(DBColumnPayInfo.ORDER_ID.getIndex());
        statistic.setId(id);
        statistic.setDeviceId(deviceId);
        statistic.setAndroidVer(androidVer);
        statistic.setPhoneVer(phoneVer);
        statistic.setLocInfo(locInfo);
        statistic.setScreenSize(screenSize);
        statistic.setNetworkOperatorName(networkOperatorName);
        statistic.setNetworkType(networkType);
        statistic.setNetworkName(networkName);
        statistic.setSimCountryISO(simCountryISO);
        statistic.setSimOperatorName(simOperatorName);
        statistic.setSimSerialNumber(simSerialNumber);
        statistic.setAppId(appId);
        statistic.setAppName(appName);
        statistic.setAppVer(appVer);
        statistic.setChannelId(channelId);
        statistic.setFirstTypeId(firstTypeId);
        statistic.setSecondTypeId(secondTypeId);
        statistic.setThirdTypeId(thirdTypeId);
        statistic.setPayed(payStatus);
        statistic.setPaychannel(payChannel);
        statistic.setCost(cost);
        statistic.setPayTime(payTime);
        statistic.setOrderId(orderId);
        return statistic;
    }


    /**
     * 获取表中的数据总个数
     * @return 表中的数据总个数
     */
    public long queryCount(String tableName){
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        // Counts every row in the table whatever its dataStatus, unlike query, which filters by
        // status.
        Cursor cursor = db.rawQuery("select count(*) from "+ tableName ,null);
        long result = 0;
        // count(*) returns a single row, e.g. 0 for an empty table. If no row is there, result
        // stays 0.
        if (cursor.moveToFirst()) {
            result = cursor.getLong(0);
        }
        cursor.close();
        db.close();
        return result;
    }

}
