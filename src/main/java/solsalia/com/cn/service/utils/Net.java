/*
 * Reads the device's current connection and turns it into a name and a type, checks whether any
 * network is usable, and reads an HTTP response body into a string. getNetInfo asks
 * ConnectivityManager for the active network and fills a NetBean. It falls back to the bean's
 * empty name and -1 type when nothing is connected or a lookup throws. checkNet answers
 * availability only. getResponse does not depend on the other two; it decodes an Apache HttpEntity
 * as UTF-8. The methods are static and keep no state between calls.
 */
package solsalia.com.cn.service.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import solsalia.com.cn.service.configs.ServiceLogs;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;

/**
 * 网络相关工具类
 */
public class Net {

    /**
     * 获取当前网络的名称和类型。
     */
    public static NetBean getNetInfo(Context c) {
        // These defaults stay in place when there is no active network or it is not connected,
        // giving the name "" and the type -1.
        String netName = "";
        int netType = -1;

        NetBean nb = new NetBean();
        try {
            // 获取网络类型
            ConnectivityManager connMgr = (ConnectivityManager) c
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            // Both lookups return the active network; the subtype is read from one and the switch
            // uses the other.
            NetworkInfo netInfo = connMgr.getActiveNetworkInfo();
            NetworkInfo currentNetworkInfo = connMgr.getActiveNetworkInfo();

            if (null != currentNetworkInfo) {
                // The network must be available and in the CONNECTED state. A network that is
                // still connecting or is suspended leaves the defaults.
                if (null != connMgr.getActiveNetworkInfo()
                        && connMgr.getActiveNetworkInfo().isAvailable()
                        && connMgr.getActiveNetworkInfo().getState() == NetworkInfo.State.CONNECTED) {
                    int networkType = currentNetworkInfo.getSubtype();
                    // The numeric subtype prefixes each mobile name, e.g. an LTE connection gives
                    // "13_NETWORK_TYPE_LTE".
                    String mSubtype = networkType + "_";
                    switch (connMgr.getActiveNetworkInfo().getType()) {
                        case ConnectivityManager.TYPE_MOBILE:
                            netType = ConnectivityManager.TYPE_MOBILE;
                            switch (netInfo.getSubtype()) {
                                case TelephonyManager.NETWORK_TYPE_1xRTT:
                                    netName = mSubtype + "NETWORK_TYPE_1xRTT";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_CDMA:
                                    netName = mSubtype + "NETWORK_TYPE_CDMA";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_EDGE:
                                    netName = mSubtype + "NETWORK_TYPE_EDGE";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                    netName = mSubtype + "NETWORK_TYPE_EVDO_0";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                    netName = mSubtype + "NETWORK_TYPE_EVDO_A";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_GPRS:
                                    netName = mSubtype + "NETWORK_TYPE_GPRS";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_HSDPA:
                                    netName = mSubtype + "NETWORK_TYPE_HSDPA";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_HSPA:
                                    netName = mSubtype + "NETWORK_TYPE_HSPA";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_HSUPA:
                                    netName = mSubtype + "NETWORK_TYPE_HSUPA";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_UMTS:
                                    netName = mSubtype + "NETWORK_TYPE_UMTS";
                                    break;

                                case TelephonyManager.NETWORK_TYPE_EHRPD:
                                    netName = mSubtype + "NETWORK_TYPE_EHRPD";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                    netName = mSubtype + "NETWORK_TYPE_EVDO_B";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_HSPAP:
                                    netName = mSubtype + "NETWORK_TYPE_HSPAP";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_IDEN:
                                    netName = mSubtype + "NETWORK_TYPE_IDEN";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_LTE:
                                    netName = mSubtype + "NETWORK_TYPE_LTE";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                                    netName = mSubtype + "NETWORK_TYPE_UNKNOWN";
                                    break;

                                // A subtype not listed above gives "unknow" with no numeric
                                // prefix, while netType stays TYPE_MOBILE.
                                default:
                                    netName = "unknow";
                            }
                            break;

                        case ConnectivityManager.TYPE_WIFI:
                            netType = ConnectivityManager.TYPE_WIFI;
                            netName = "WIFI";
                            break;

                        // Any active type other than mobile or Wi-Fi, such as Ethernet, reports -1
                        // and "unknow".
                        default:
                            netType = -1;
                            netName = "unknow";
                            break;
                    }
                }
            }

            // Reached only when no exception was thrown. If one is thrown earlier, the bean keeps
            // NetBean's own defaults of "" and -1.
            nb.setNetName(netName);
            nb.setNetType(netType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nb;
    }

    /**
     * Returns true when the context is non-null and the active network reports isAvailable; unlike
     * getNetInfo, it does not require the CONNECTED state. A null context or no active network
     * gives false.
     */
    public static boolean checkNet(Context c) {
        if (null != c) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) c
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (null != mNetworkInfo) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * 把响应实体的内容按UTF-8读成字符串
     */
    public static String getResponse(HttpEntity response) {
        String stringResponse = "";
        // getContentLength returns a negative value when the length is not known.
        long declaredLength = response.getContentLength(); // Header
        int contentLength;
        // The length only sizes the buffer: an unknown length or one above 10000 gives 10000,
        // otherwise the declared length is used, e.g. 512 gives a 512-char buffer. A declared
        // length of 0 makes read ask for zero chars, so the loop ends at once and "" is returned.
        if (declaredLength < 0 || declaredLength > 10000) // response length may be unknown
        {
            contentLength = 10000;
        } else {
            contentLength = (int) declaredLength;
        }
        StringBuffer sb = new StringBuffer(contentLength);
        try {
            InputStreamReader reader = new InputStreamReader(
                    response.getContent(), "UTF-8");
            char buf[] = new char[contentLength];
            int count = 0;

            // read returns -1 at the end of the stream, which ends the loop. Each pass appends
            // only the count chars it filled, so a body longer than the buffer is read in several
            // chunks.
            while ((count = reader.read(buf, 0, contentLength)) > 0) {
                sb.append(buf, 0, count);
            }
            reader.close();
        } catch (UnsupportedEncodingException e) {
            e.getStackTrace();
            ServiceLogs.logs(e.getMessage());
        } catch (IllegalStateException e) {
            e.getStackTrace();
            ServiceLogs.logs(e.getMessage());
        } catch (IOException e) {
            e.getStackTrace();
            ServiceLogs.logs(e.getMessage());
        }

        stringResponse = sb.toString();
        return stringResponse;
    }
}
