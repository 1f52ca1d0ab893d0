/*
 * Lists the pay table's columns. The first 19 (positions 0 to 18) match the login/logout table,
 * then come the five pay fields at 19 to 23, and DATA_STATUS sits at 24.
 */
package solsalia.com.cn.service.statistic.db;

/**
 * Positions differ from DBColumnLoginOut after 18, so an index from one enum must not be used to
 * read the other table.
 */
public enum DBColumnPayInfo {
	ID(DBColumnName.ID, 0), DEVICE_ID(DBColumnName.DEVICE_ID, 1), ANDROID_VER(
			DBColumnName.ANDROID_VER, 2), PHONE_VER(DBColumnName.PHONE_VER, 3), LOCATION_INFO(
			DBColumnName.LOCATION_INFO, 4), SCREEN_SIZE(
			DBColumnName.SCREEN_SIZE, 5), NETWORK_OPERATOR_NAME(
			DBColumnName.NETWORK_OPERATOR_NAME, 6), NETWORK_TYPE(
			DBColumnName.NETWORK_TYPE, 7), NETWORK_NAME(
			DBColumnName.NETWORK_NAME, 8), SIM_COUNTRY_ISO(
			DBColumnName.SIM_COUNTRY_ISO, 9), SIM_OPERATOR_NAME(
			DBColumnName.SIM_OPERATOR_NAME, 10), SIM_SERIAL_NUMBER(
			DBColumnName.SIM_SERIAL_NUMBER, 11), APP_ID(DBColumnName.APP_ID, 12), APP_NAME(
			DBColumnName.APP_NAME, 13), APP_VER(DBColumnName.APP_VER, 14), CHANNEL_ID(
			DBColumnName.CHANNEL_ID, 15), FIR_TYPE_ID(
			DBColumnName.FIR_TYPE_ID, 16), SEC_TYPE_ID(
			DBColumnName.SEC_TYPE_ID, 17), THR_TYPE_ID(
			DBColumnName.THR_TYPE_ID, 18), PAYED(
			DBColumnName.PAYED, 19), PAY_CHANNEL(
			DBColumnName.PAY_CHANNEL, 20), COST(
			DBColumnName.COST, 21), TIME(
			DBColumnName.TIME, 22), ORDER_ID(
			DBColumnName.ORDER_ID, 23), DATA_STATUS(
			DBColumnName.DATA_STATUS, 24);

	/**
	 * Column name as written into the SQL.
	 */
	private String name;
	/**
	 * Zero-based position, equal to the column's place in the create statement.
	 */
	private int index;

	private DBColumnPayInfo(String name, int index) {
		this.name = name;
		this.index = index;
	}

	public String getName() {
		return name;
	}

	public int getIndex() {
		return index;
	}
}
