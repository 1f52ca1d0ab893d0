/*
 * Gathers device, SIM, network, screen, package and channel details once, at construction, into a
 * single StatsBean. It then posts that bean as a form to one of several report endpoints on a
 * background AsyncTask. Each public report method first stamps its own fields, such as times or
 * pay details, and sets reportContent. When the task finishes, onPostExecute reads reportContent
 * to pick the database table that keeps a failed report. Two keys in the "service_config"
 * SharedPreferences keep a generated device id and a first-use flag across launches.
 */
package solsalia.com.cn.service.statistic;

import static solsalia.com.cn.service.configs.ServiceLogs.logs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Xml;

import solsalia.com.cn.service.statistic.db.DBConfigs;
import solsalia.com.cn.service.statistic.db.DBOperation;
import solsalia.com.cn.service.utils.Net;
import solsalia.com.cn.service.utils.RandomFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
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
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class StatsImReport
{
  /**
   * FIRST_ACTIVE and ALREADY_ACTIVE are the two values written under the "used" preference; PAYED
   * is put into the bean by both pay methods.
   */
  private final int FIRST_ACTIVE = 1;
  private final int ALREADY_ACTIVE = 0;
  private final int PAYED = 1;
  /**
   * These are the values of reportContent; appOldStart and appOldStop use 0, which falls to the
   * default case in onPostExecute.
   */
  private final int REPORT_LOGINOUT = 1;
  private final int REPORT_PAY = 2;
  /**
   * Holds the last code parsed from a server reply; only onPostExecute writes it.
   */
  private int statusCode = 0 ;
  /**
   * Each report method sets this just before starting its task, and it is read when a task
   * finishes, so it holds whatever the most recent call set at completion time.
   */
  private int reportContent = 0;
  private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  private String appName = "";
  private String appId = "";
  private String appVersion = "";
  /**
   * These defaults stay when no network is connected, or when the connected type is neither mobile
   * nor Wi-Fi.
   */
  private String networkName = "unknow";
  private int networkType = -1;
  private String channelId = "";
  /**
   * Fixed type ids, copied into the bean and sent as firTypeId, secTypeId and thrTypeId.
   */
  private int firstTypeId = 1 ;
  private int secondTypeId = 0 ;
  private int thirdTypeId = 0;
  /**
   * Nothing in this class assigns cityName, so locinfo goes out empty.
   */
  private String cityName = "";
  private Activity activity ;
  /**
   * Every report shares this one bean, so pay and time fields set by one call stay in place for
   * later requests.
   */
  private StatsBean statistic = null;
  private TelephonyManager telephonyManager ;
  private PackageManager packageManager ;
  private PackageInfo packageInfo ;
  private ApplicationInfo applicationInfo ;

  /**
   * Takes an Activity rather than a plain Context because setStatisticInfo reads display metrics
   * through its window manager. All device and network values are captured here, so they reflect
   * the moment of construction, not the moment of each report.
   */
  public StatsImReport(Activity act)
  {
    activity = act;
    statistic = new StatsBean();
    setStatisticInfo(act);
  }
  
  /**
   * Fills appName with the URL-encoded label, plus appVersion and appId. On NameNotFoundException
   * these fields keep their earlier values, which start out empty.
   */
  private void getAppInfo(Context context)  
  {  
      try 
      {  
          //包管理器  
          packageManager = context.getPackageManager();  
          //包信息  
          packageInfo = packageManager.getPackageInfo(context.getPackageName() , 0);  
          //应用信息  
          applicationInfo = packageInfo.applicationInfo;  
          //应用名称  
          appName = applicationInfo.loadLabel(packageManager).toString();
          try
          {
            appName = URLEncoder.encode(appName,"utf-8");
          }
          catch (UnsupportedEncodingException e)
          {
            e.printStackTrace();
          }
          //应用版本  
          appVersion = packageInfo.versionName;  
          //应用包名ID   
          appId = applicationInfo.packageName;   
          // Keeps only the last dot-separated segment, so "a.b.game" gives "game". With no dot,
          // lastIndexOf returns -1, the start index becomes 0, and the whole name is kept.
          appId = appId.substring(appId.lastIndexOf(".")+1, appId.length());
      } 
      catch (PackageManager.NameNotFoundException e) 
      {  
          e.printStackTrace();  
      }  
  }  
  
  /**
   * Sets networkType and networkName only for an available, connected network; any exception is
   * printed and the defaults stay.
   */
  private void getNetInfo(Context context)
  {
    try{
      ConnectivityManager  connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
      
      if(connMgr != null){
        networkInfo = connMgr.getActiveNetworkInfo();
         if(networkInfo != null && networkInfo.isAvailable() && networkInfo.getState() == NetworkInfo.State.CONNECTED){
             int nSubType = networkInfo.getSubtype();
             // The subtype number becomes a prefix, so an LTE link (subtype 13) yields
             // "13_NETWORK_TYPE_LTE". A subtype not listed below falls to default and gets a plain
             // "unknow" with no prefix.
             String mSubtype = nSubType + "_" ;
             switch(networkInfo.getType())
             {
              case ConnectivityManager.TYPE_MOBILE:  //0
                networkType = ConnectivityManager.TYPE_MOBILE;
                switch(networkInfo.getSubtype())
                {
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:    //0
                  networkName = mSubtype + "NETWORK_TYPE_UNKNOWN";
                  break;
                case TelephonyManager.NETWORK_TYPE_GPRS:       //1
                  networkName = mSubtype + "NETWORK_TYPE_GPRS";
                  break;
                case TelephonyManager.NETWORK_TYPE_EDGE:      //2
                  networkName = mSubtype + "NETWORK_TYPE_EDGE";
                  break;
                case TelephonyManager.NETWORK_TYPE_UMTS:      //3
                  networkName = mSubtype + "NETWORK_TYPE_UMTS";
                  break;
                case TelephonyManager.NETWORK_TYPE_CDMA:      //4
                  networkName = mSubtype  + "NETWORK_TYPE_CDMA";
                  break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:      //5
                  networkName = mSubtype + "NETWORK_TYPE_EVDO_0";
                  break;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:        //6
                  networkName = mSubtype + "NETWORK_TYPE_EVDO_A";
                  break;
                case TelephonyManager.NETWORK_TYPE_1xRTT:        //7
                  networkName = mSubtype + "NETWORK_TYPE_1xRTT";
                  break;
                case TelephonyManager.NETWORK_TYPE_HSDPA:        //8
                  networkName = mSubtype + "NETWORK_TYPE_HSDPA";
                  break;
                case TelephonyManager.NETWORK_TYPE_HSUPA:        //9
                  networkName = mSubtype + "NETWORK_TYPE_HSUPA";
                  break;
                case TelephonyManager.NETWORK_TYPE_HSPA:        //10
                  networkName = mSubtype + "NETWORK_TYPE_HSPA";
                  break;
                case TelephonyManager.NETWORK_TYPE_IDEN:               //11
                  networkName = mSubtype + "NETWORK_TYPE_IDEN";
                  break;
                case TelephonyManager.NETWORK_TYPE_EVDO_B:            //12
                     networkName = mSubtype + "NETWORK_TYPE_EVDO_B";
                     break;
                case TelephonyManager.NETWORK_TYPE_LTE:              //13
                  networkName = mSubtype + "NETWORK_TYPE_LTE";
                       break;
                case TelephonyManager.NETWORK_TYPE_EHRPD:            //14
                  networkName = mSubtype + "NETWORK_TYPE_EHRPD";
                       break;
                case TelephonyManager.NETWORK_TYPE_HSPAP:            //15
                  networkName = mSubtype + "NETWORK_TYPE_HSPAP";
                       break;
                default:
                  networkName = "unknow";
                  break;
                }
                break;
              case ConnectivityManager.TYPE_WIFI:
                networkType = ConnectivityManager.TYPE_WIFI; 
                networkName = "WIFI";
                break;
              default:
                networkType = -1;
                networkName = "unknow";
                break;
             }
         }
      }
    }
    
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }
  
  /**
   * The network, app and channel helpers must run first, because the fields they fill are copied
   * into the bean below. telephonyManager is assigned here, before any of its getters are called.
   */
  private void setStatisticInfo(Context context)
  {
    telephonyManager =  (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    getNetInfo(context);
    getAppInfo(context);
    getChannelId(context);
    DisplayMetrics dm = new DisplayMetrics();
    activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
    int width = dm.widthPixels;
    int height = dm.heightPixels;
    String deviceId = telephonyManager.getDeviceId() ;
    logs("deviceId:" + deviceId);
    // A null, empty or under-5-character device id falls back to the one saved in preferences.
    // Only when that is also empty is a new "ACE"-prefixed random id made and saved, so later
    // launches reuse it.
    if (deviceId == null || deviceId.equals("") || deviceId.length() < 5)
    {
      deviceId = getDevIdFroSp(context);
      if (deviceId.equals(""))
      {
        //如果SP中也没有deviceId，生成一个新的,并保存到SP中
        String deviceIdHeader = "ACE";
        deviceId = deviceIdHeader + RandomFactory.Randoms(12);
        setDevIdToSp(context, deviceId);
      }
      logs("deviceId:" + deviceId);
    }
    statistic.setDeviceId(deviceId);
    statistic.setAndroidVer( Build.VERSION.RELEASE + "_" + Build.VERSION.SDK_INT);
    statistic.setPhoneVer(Build.MODEL);
    statistic.setLocInfo(cityName);
    // Width and height in pixels, joined by ×, for example "1080×1920".
    statistic.setScreenSize(width + "×" +height );
    statistic.setNetworkOperatorName(telephonyManager.getNetworkOperatorName());
    statistic.setNetworkType(networkType);
    statistic.setNetworkName(networkName);
    statistic.setSimCountryISO(telephonyManager.getSimCountryIso());
    statistic.setSimOperatorName(telephonyManager.getSimOperatorName());
    statistic.setSimSerialNumber(telephonyManager.getSimSerialNumber());
    statistic.setAppId(appId);
    statistic.setAppName(appName);
    statistic.setAppVer(appVersion);
    statistic.setChannelId(channelId);
    statistic.setFirstTypeId(firstTypeId);
    statistic.setSecondTypeId(secondTypeId);
    statistic.setThirdTypeId(thirdTypeId);
    // Read only once, here. setUsed later changes the preference but not this bean, so this
    // instance keeps sending the value read at construction.
    statistic.setIsFirstUsed(isFirstUsed(context));
  }
  
  /**
   * Reads the appchannel.xml asset. A missing asset (IOException), a parse error or a null result
   * all leave channelId empty. The return value repeats the field, and setStatisticInfo ignores
   * it.
   */
  private String getChannelId (Context context)
  {
    channelId = "" ;
    try
    {
      InputStream channelStream = context.getAssets().open("appchannel.xml");
      if (null != channelStream)
      {
        try
        {
          channelId = getAppChannel(channelStream);
          if (null == channelId)
          {
            channelId = "";
          }
        }
        catch (XmlPullParserException e)
        {
          e.printStackTrace();
        }
      }
    } 
    catch (IOException e1) 
    {
      e1.printStackTrace();
    }
    
    return channelId;
    
  }

  /**
   * Walks every start tag and keeps the text of the last <channel> element seen, or "" when there
   * is none. nextText leaves the parser on the matching end tag, so next() resumes after it. The
   * stream is closed only when parsing ends without an exception.
   */
  public String getAppChannel(InputStream inSteam) throws XmlPullParserException, IOException
  {
    String strAppChannel = "";
    XmlPullParser pullParser = Xml.newPullParser();
    pullParser.setInput(inSteam, "UTF-8");
    int nEventType = pullParser.getEventType();
    String strName = pullParser.getName();
    while(nEventType != XmlPullParser.END_DOCUMENT)
    {
      switch(nEventType)
      {
      case XmlPullParser.START_TAG:
        {
          strName = pullParser.getName();
          if("channel".equals(strName))
          {
            strAppChannel = pullParser.nextText();
          }
        }
        break;
      default:
        {
          
        }
        break;
      }
      nEventType = pullParser.next();
    }
    inSteam.close();
    return strAppChannel;
  }
  
  /**
   * Stamps the pay fields and the current time into the shared bean, then posts it to the pay
   * endpoint. If the server does not report success, the bean is inserted into the pay table.
   */
  public void appPayReport(int payChannel, float coast, String orderId)
  {
    logs("appPayReport");
    reportContent = REPORT_PAY;
    String payTime = dateFormat.format(new Date()) ;
    statistic.setPayed(PAYED);
    statistic.setPaychannel(payChannel);
    statistic.setCost(coast);
    statistic.setPayTime(payTime);
    statistic.setOrderId(orderId);
    final String STATISTIC_REPORTS_URL_NEW = "https://channel.report.example/ace/channelPay.action?";
    new StatisticReportTask().execute(STATISTIC_REPORTS_URL_NEW);
  }
  
  /**
   * Sends no request; the login time goes out with whichever report is posted next.
   */
  public void appOnlineReport()
  {
    logs("appOnlineReport");
    String loginTime = dateFormat.format(new Date());
    statistic.setLoginTime(loginTime);
  }
  
  /**
   * Posts the bean with a fresh logout time; a reply without success stores it in the login/logout
   * table.
   */
  public void appOfflineReport()
  {
    logs("appOfflineReport");
    reportContent = REPORT_LOGINOUT;
    String logoutTime = dateFormat.format(new Date()) ;
    statistic.setLogoutTime(logoutTime);
    final String STATISTIC_REPORTS_URL_NEW = "https://channel.report.example/ace/channelReport.action?"; 
    new StatisticReportTask().execute(STATISTIC_REPORTS_URL_NEW);
  }
  
  /**
   * Posts to the start endpoint and sets reportContent to 0.
   */
  public void appOldStart()
  {
    logs("appStart");
    // no table keeps a failed start or stop report
    reportContent = 0;
    final String STATISTIC_REPORTS_URL_NEW = "https://channel.report.example/ace/channelStart.action?";
    new StatisticReportTask().execute(STATISTIC_REPORTS_URL_NEW);
  }
  
  public void appOldStop()
  {
    logs("appStop");
    reportContent = 0;
    final String STATISTIC_REPORTS_URL_NEW = "https://channel.report.example/ace/channelQuit.action?";
    new StatisticReportTask().execute(STATISTIC_REPORTS_URL_NEW);
  }
  
  /**
   * Works like appPayReport but leaves payTime untouched, so the request carries whatever pay time
   * an earlier appPayReport set.
   */
  public void appOldPay(int payChannel, float coast, String orderId)
  {
    logs("appOldPay");
    reportContent = REPORT_PAY;
    statistic.setPayed(PAYED);
    statistic.setPaychannel(payChannel);
    statistic.setCost(coast);
    statistic.setOrderId(orderId);
    final String STATISTIC_REPORTS_URL_NEW = "https://channel.report.example/ace/channelPay.action?"; 
    new StatisticReportTask().execute(STATISTIC_REPORTS_URL_NEW);
  }
  
  /**
   * Each execute sends one POST: doInBackground sends it on a worker thread, and onPostExecute
   * handles the reply on the main thread.
   */
  private class StatisticReportTask extends AsyncTask<String, Void, String>
  {
    @Override
    protected void onPostExecute(String result)
    {
      // Marks the app as used after every finished attempt, whether or not the server accepted the
      // report.
      setUsed(activity);
      //判断是否上报成功
      statusCode = getRepRstFrJson(result);
      // Error strings from report or doInBackground are not JSON, so getRepRstFrJson returns 0 for
      // them, and they are handled like any other code that is not REPORT_SUCCESS.
      if (statusCode != StatsConfig.REPORT_SUCCESS)
      {
        DBOperation dbo = new DBOperation(activity);
        switch(reportContent)
        {
        case REPORT_LOGINOUT:
          dbo.insert(statistic, DBConfigs.TABLE_LOGINOUT);
          logs("insert:TABLE_LOGINOUT");
          break;
        case REPORT_PAY:
          dbo.insert(statistic, DBConfigs.TABLE_PAYINFO);
          logs("insert:TABLE_PAYINFO");
          break;
        default:
          break;
        }
      }
      else 
      {
        logs("im report success:");
      }
      logs("statusCode:" + statusCode);
      logs(result);
      
    }
    
    /**
     * Only urls[0] is used. Any exception becomes a text reply, which onPostExecute then parses
     * and logs.
     */
    @Override
    protected String doInBackground(String... urls)
    {
      String response = "";
      try
      {
        response =report(urls[0]);
      }
      catch(Exception e)
      {
        response = "Exception doInBackground:" + e.getMessage();
      }
      
      return response;
    }
    
    /**
     * Builds a UTF-8 form from every bean field plus StatsConfig.REPORT_CODE and posts it with 5 s
     * connect and read timeouts. Returns the body text from Net.getResponse, or "Exception:" plus
     * the message on failure.
     */
    private String report(String uriAPI)
    {
      HttpPost httpRequest = new HttpPost(uriAPI);
      String strRetrun = ""; 
      int timeoutConnection = 5000;
      int timeoutSocket = 5000;
      HttpParams httpParameters  = new BasicHttpParams();
      List<NameValuePair> params = new ArrayList<NameValuePair>();
      HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
      HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
      params.add(new BasicNameValuePair("DeviceId",statistic.getDeviceId()) );
      params.add(new BasicNameValuePair("androidVer",statistic.getAndroidVer()) );
      params.add(new BasicNameValuePair("phoneVer",statistic.getPhoneVer()) );
      params.add(new BasicNameValuePair("locinfo",statistic.getLocInfo()) );
      params.add(new BasicNameValuePair("screenSize",statistic.getScreenSize()) );
      params.add(new BasicNameValuePair("NetworkOperatorName",statistic.getNetworkOperatorName()) );
      params.add(new BasicNameValuePair("NetworkType",statistic.getNetworkType()+"") );
      params.add(new BasicNameValuePair("NetworkName",statistic.getNetworkName()) );
      params.add(new BasicNameValuePair("SimCountryIso",statistic.getSimCountryISO()) );
      params.add(new BasicNameValuePair("SimOperatorName",statistic.getSimOperatorName()) );
      params.add(new BasicNameValuePair("SimSerialNumber",statistic.getSimSerialNumber()) );
      params.add(new BasicNameValuePair("appId",statistic.getAppId()) );
      params.add(new BasicNameValuePair("appName",statistic.getAppName()) );
      params.add(new BasicNameValuePair("appVer",statistic.getAppVer()) );
      params.add(new BasicNameValuePair("channelId",statistic.getChannelId()) );
      params.add(new BasicNameValuePair("firTypeId",statistic.getFirstTypeId() + "") );
      params.add(new BasicNameValuePair("secTypeId",statistic.getSecondTypeId() + "") );
      params.add(new BasicNameValuePair("thrTypeId",statistic.getThirdTypeId() + "") );
      params.add(new BasicNameValuePair("firActive",statistic.getIsFirstUsed() + "") );
      params.add(new BasicNameValuePair("loginTime",statistic.getLoginTime()) );
      params.add(new BasicNameValuePair("logoutTime",statistic.getLogoutTime()) );
      params.add(new BasicNameValuePair("payed",statistic.getPayed() + "") );
      params.add(new BasicNameValuePair("paychannel",statistic.getPaychannel() + "") );
      params.add(new BasicNameValuePair("cost",statistic.getCost() + "") );
      params.add(new BasicNameValuePair("payTime",statistic.getPayTime()) );
      params.add(new BasicNameValuePair("orderNo",statistic.getOrderId()) );
      params.add(new BasicNameValuePair("reportCode",StatsConfig.REPORT_CODE) );
      try
      {  
          httpRequest.setHeader("User-Agent","Mozilla/4.5");
          httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
          HttpClient httpClient = new DefaultHttpClient(httpParameters);
          HttpResponse httpResponse = httpClient.execute(httpRequest);
          strRetrun = Net.getResponse(httpResponse.getEntity());
      }
      catch (Exception e) 
      {
          strRetrun = "Exception:" + e.getMessage();
      }
      finally
      {
        // abort in the finally block releases the connection after both success and failure; by
        // this point the body has already been read.
        httpRequest.abort();
      }
      return strRetrun;
    }

    /**
     * Returns the int under "statusCode", or 0 when the text is not a JSON object or lacks that
     * key.
     */
    private int getRepRstFrJson(String strJson)
    {
      int code = 0;
      try
      {
        JSONObject jsonObj = new JSONObject(strJson);
        code = jsonObj.getInt("statusCode");
      }
      catch (JSONException e)
      {
        e.printStackTrace();
        logs("JSONException:" + e.getMessage());
      }
      return code;
    }
    
  }
  
  /**
   * Returns 1 (FIRST_ACTIVE) until setUsed has stored 0 under "used".
   */
  private int isFirstUsed(Context context)
  {
    SharedPreferences settings = context.getSharedPreferences("service_config", Context.MODE_PRIVATE);
    int nRstInfo = settings.getInt("used", FIRST_ACTIVE);
    return nRstInfo ;
  }
  
  private void setUsed(Context context)
  {
    SharedPreferences usedInfo = context.getSharedPreferences("service_config", Context.MODE_PRIVATE);
    usedInfo.edit().putInt("used", ALREADY_ACTIVE).commit();
  }
  
  /**
   * Returns "" when no device id has been saved, which makes setStatisticInfo generate a new one.
   */
  private String getDevIdFroSp(Context context)
  {
    SharedPreferences settings = context.getSharedPreferences("service_config", Context.MODE_PRIVATE);
    String strDevId = settings.getString("deviceId", "");
    return strDevId ;
  }
  
  /**
   * commit writes synchronously, so the id is stored before the constructor returns.
   */
  private void setDevIdToSp (Context context, String strDevId)
  {
    SharedPreferences usedInfo = context.getSharedPreferences("service_config", Context.MODE_PRIVATE);
    usedInfo.edit().putString("deviceId", strDevId).commit();
  }

}
