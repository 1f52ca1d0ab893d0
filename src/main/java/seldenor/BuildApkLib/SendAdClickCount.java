/*
 * Reports an ad click in the background. doInBackground passes the first URL argument to
 * submitAdCount, which appends the app id, the SDK key that AppSp reads through the stored
 * context, and the current local time as query parameters, then sends a GET. A 200 response yields
 * the body, any other status yields its code as text, and a request that throws yields an empty
 * string.
 */
package seldenor.BuildApkLib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.android.acehk.aceapp162218.DefaultConfig;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class SendAdClickCount extends AsyncTask<String, Void, String> {
    /**
     * Kept only so AppSp.getSdkKey can read the SDK key when the request URL is built.
     */
    private Context context;

    public SendAdClickCount(Context context) {
        this.context = context;
    }

    /**
     * 处理从url返回的结果
     *
     * @param url
     * @return
     */
    @Override
    protected String doInBackground(String... url) {
        String result;
        try {
            // Only the first argument is used. An exception raised outside submitAdCount's inner
            // try, such as an empty argument array or a URL that HttpGet rejects, lands here, and
            // the fixed message is returned instead.
            result = submitAdCount(url[0]);
        } catch (Exception e) {
            e.printStackTrace();
            result = "Unable to retrieve web page. URL may be invalid.";
        }
        return result;
    }

    /**
     * 在url后面添加参数，并把空格编码为%20，发送请求
     *
     * @param url
     * @return 状态码为200时返回响应内容，否则返回状态码；请求出错时返回""
     */
    @SuppressLint("SimpleDateFormat") private String submitAdCount(String url) {

        String strResult = "";
        long times = System.currentTimeMillis(); // 获取当前时间的方法
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 可以方便地修改日期格式
        // The time reads year-month-day hour:minute:second in the device's default time zone and
        // holds a space, which is why spaces are replaced below.
        String clickTime = sdf.format(new Date(times));
        // 需要进行get请求的参数
        url += "?appId=" + DefaultConfig.AppGuid + "&adPlaformId=" + AppSp.getSdkKey(context) + "&clickTime=" + clickTime;
        //如果URL中存在空格，需要把空格换为%20
        url = url.replaceAll(" ", "%20");
        HttpClient client = new DefaultHttpClient();
        HttpGet get = new HttpGet(url);
        try {
            HttpResponse response = client.execute(get);
            HttpEntity resEntity = response.getEntity();
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                strResult = EntityUtils.toString(resEntity);
            } else {
                // The status code is returned as decimal text without reading the body, so a 404
                // response gives "404".
                strResult = String.valueOf(response.getStatusLine().getStatusCode());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is still "" when execute or the body read threw.
        return strResult;
    }
}
