/*
 * Holds one record of stats to report: device, SIM, network, app, category, session and payment
 * fields, each read and written through a getter and setter pair. No setter checks its argument,
 * so any value, null included, is stored as given. Fields start at defaults: empty strings for
 * text, -1 for id and networkType, 1 for isFirstUsed, and 0 for the other numbers.
 */
package solsalia.com.cn.service.statistic;

/** 
 * 上报数据对象实体bean
 */

public class StatsBean {
	
	private	int	id									=	-1	;	//id
	private	String	deviceId					=	""	;	//设备ID	
	private	String	androidVer				=	""	;	//android版本号	
	private	String	phoneVer					=	""	;	//设备版本	
	private	String	locInfo						=	""	;	//位置信息	
	private	String	screenSize				=	""	;	//分辨率	
	private	String	networkOperatorName	=	""	;	//手机网络制式	
	/**
	 * -1 matches SolsaliaService.NET_TYPE_NULL.
	 */
	private	int	networkType					=	-1	;	//网络类型
	private	String	networkName				=	""	;	//网络运营商	
	private	String	simCountryISO			=	""	;	//sim卡国家地区码							
	private	String	simOperatorName		=	""	;	//	sim卡运营商名称
	private	String	simSerialNumber		=	""	;	//	sim卡序列号	
	private	String	appId						=	""	;	//APP ID	
	private	String	appName					=	""	;	//	APP名称
	private	String	appVer						=	""	;	//	APP版本号
	private	String	channelId					=	""	;	//	渠道ID
	/**
	 * The three category levels default to 0 and are set independently; nothing here ties the
	 * second or third level to the first.
	 */
	private	int	firstTypeId					=	0	;	//	一级分类
	private	int	secondTypeId					=	0	;	//	二级分类
	private	int	thirdTypeId						=	0	;	//	三级分类
	/**
	 * Defaults to 1, so a record counts as first use unless setIsFirstUsed(0) is called.
	 */
	private	int	isFirstUsed					=	1	;	//	1:第一次使用，0：否
	/**
	 * Login and logout times are plain strings; no time format is parsed or checked here.
	 */
	private	String	loginTime					=	""	;	//	登录时间
	private	String	logoutTime				=	""	;	//	登出时间
	private	int	payStatus					=	0	;	//	支付结果
	private	int	payChannel						=	0	;	//	支付渠道
	/**
	 * A float, so amounts such as 0.1 are held only approximately.
	 */
	private	float	cost						=	0f	;	//	支付金额
	private	String	payTime						=	""	;	//	支付时间
	private	String	orderId						=	""	;	//	订单ID
	
	
	/**
	 * Leaves every field at its declared default; callers fill the record through the setters.
	 */
	public StatsBean(){
		
	}
	
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	/**
	 * getPayed and setPayed read and write payStatus, so the accessor name differs from the field
	 * name.
	 */
	public int getPayed() {
		return payStatus;
	}
	public void setPayed(int payed) {
		this.payStatus = payed;
	}
	public String getNetworkOperatorName() {
		return networkOperatorName;
	}
	public void setNetworkOperatorName(String networkOperatorName) {
		this.networkOperatorName = networkOperatorName;
	}


	public int getNetworkType() {
		return networkType;
	}


	/**
	 * No range check: values other than the SolsaliaService network constants are stored as they
	 * are.
	 */
	public void setNetworkType(int networkType) {
		this.networkType = networkType;
	}


	public String getNetworkName() {
		return networkName;
	}


	public void setNetworkName(String networkName) {
		this.networkName = networkName;
	}


	public String getSimCountryISO() {
		return simCountryISO;
	}


	public void setSimCountryISO(String simCountryISO) {
		this.simCountryISO = simCountryISO;
	}


	public String getSimOperatorName() {
		return simOperatorName;
	}


	public void setSimOperatorName(String simOperatorName) {
		this.simOperatorName = simOperatorName;
	}


	public String getSimSerialNumber() {
		return simSerialNumber;
	}


	public void setSimSerialNumber(String simSerialNumber) {
		this.simSerialNumber = simSerialNumber;
	}


	public String getAppId() {
		return appId;
	}


	public void setAppId(String appId) {
		this.appId = appId;
	}


	public String getAppVer() {
		return appVer;
	}


	public void setAppVer(String appVer) {
		this.appVer = appVer;
	}


	public String getChannelId() {
		return channelId;
	}


	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}


	/**
	 * getPaychannel and setPaychannel read and write payChannel, with a lower-case c in the method
	 * names.
	 */
	public int getPaychannel() {
		return payChannel;
	}


	public void setPaychannel(int paychannel) {
		this.payChannel = paychannel;
	}


	public float getCost() {
		return cost;
	}


	public void setCost(float cost) {
		this.cost = cost;
	}


	public String getLocInfo() {
		return locInfo;
	}


	public void setLocInfo(String locInfo) {
		this.locInfo = locInfo;
	}


	public String getAndroidVer() {
		return androidVer;
	}


	public void setAndroidVer(String androidVer) {
		this.androidVer = androidVer;
	}


	public String getPhoneVer() {
		return phoneVer;
	}


	public void setPhoneVer(String phoneVer) {
		this.phoneVer = phoneVer;
	}


	public String getAppName() {
		return appName;
	}


	public void setAppName(String appName) {
		this.appName = appName;
	}

	public int getFirstTypeId() {
		return firstTypeId;
	}

	public void setFirstTypeId(int firstTypeId) {
		this.firstTypeId = firstTypeId;
	}

	public int getSecondTypeId() {
		return secondTypeId;
	}

	public void setSecondTypeId(int secondTypeId) {
		this.secondTypeId = secondTypeId;
	}

	public int getThirdTypeId() {
		return thirdTypeId;
	}

	public void setThirdTypeId(int thirdTypeId) {
		this.thirdTypeId = thirdTypeId;
	}

	public String getLoginTime() {
		return loginTime;
	}


	public void setLoginTime(String loginTime) {
		this.loginTime = loginTime;
	}


	public String getLogoutTime() {
		return logoutTime;
	}


	public void setLogoutTime(String logoutTime) {
		this.logoutTime = logoutTime;
	}


	public String getScreenSize() {
		return screenSize;
	}


	public void setScreenSize(String screenSize) {
		this.screenSize = screenSize;
	}


	public String getPayTime() {
		return payTime;
	}


	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}


	public String getOrderId() {
		return orderId;
	}


	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}


	public int getIsFirstUsed() {
		return isFirstUsed;
	}


	public void setIsFirstUsed(int isFirstUsed) {
		this.isFirstUsed = isFirstUsed;
	}


	public int getId() {
		return id;
	}


	public void setId(int id) {
		this.id = id;
	}


}
