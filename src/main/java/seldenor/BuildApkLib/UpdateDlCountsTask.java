/*
 * Reports a download of the published app. The constructor copies the context and id out of a
 * QueryVerPara, and doInBackground POSTs that id as a UTF-8 form field to the first URL given,
 * with 5-second connect and read timeouts. The HTTP status is kept in a field for onPostExecute.
 * The response body, or a "Fail: " message when the request throws, becomes the task result;
 * retrieveInputStream turns the body into a string.
 */
package seldenor.BuildApkLib;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 在互联网上发布的应用的下载量统计
 * 
 */
public class UpdateDlCountsTask extends AsyncTask<String, Void, String>
{
	private Context context;
	private String id;
	/**
	 * Written on the background thread in updateCounts and read in onPostExecute. It stays 0 if
	 * the request throws before a response arrives.
	 */
	private int statusCode; // HTTP请求返回的状态码

	/**
	 * qvi must be non-null; only its context and id are kept.
	 */
	public UpdateDlCountsTask(QueryVerPara qvi)
	{
		this.context = qvi.getContext();
		this.id = qvi.getId();
	}

	@Override
	protected void onPostExecute(String result)
	{
		if (statusCode == HttpStatus.SC_OK)
		{
		}
		else
		{
		}
	}

	// 下面的url传递时只支持一个参数，如果需要传递多个参数的话自行修改此处就可以了。
	@Override
	protected String doInBackground(String... url)
	{
		String result;
		try
		{
			// Only the first URL is used; extra arguments are ignored.
			result = updateCounts(url[0]);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			result = "Unable to retrieve web page. URL may be invalid.";
		}
		return result;
	}

	private String updateCounts(String uriAPI) throws Exception
	{
		// Sends id as a UTF-8 form body.
		HttpPost postMethod = new HttpPost(uriAPI);

		// 设置连接超时和读超时为5秒
		int timeoutConnection = 5000;
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
		int timeoutSocket = 5000;
		// Both limits are in milliseconds and apply only to the client built from httpParams
		// below.
		HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);

		String strResult = "";

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The form body is id=<value>, with the value URL-encoded as UTF-8.
		params.add(new BasicNameValuePair("id", id));
		try
		{
			postMethod.setHeader("User-Agent", "Mozilla/4.5");
			postMethod.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpResponse = new DefaultHttpClient(httpParams)
					.execute(postMethod);
			// The status is saved before the body is read, so the body of a non-200 response is
			// still returned as the result.
			statusCode = httpResponse.getStatusLine().getStatusCode();
			strResult = retrieveInputStream(httpResponse.getEntity());
		}
		catch (Exception e)
		{
			Log.e("update", e.getMessage());
			strResult = "Fail: " + e.getMessage().toString();
		}
		finally
		{
			// Runs after both success and failure; on success the entity has already been read
			// into strResult.
			postMethod.abort(); // 释放连接
		}

		return strResult;
	}

	// 从Stream中读取数据，然后组成String字符串
	protected String retrieveInputStream(HttpEntity httpEntity)
	{
		// getContentLength gives a negative value when the length is unknown. In that case 10000
		// is used as both the buffer capacity and the read chunk size, while a body announced as
		// 250 characters gets a 250-character buffer.
		int length = (int) httpEntity.getContentLength(); // 获取内容的长度
		if (length < 0)
			length = 10000;
		StringBuffer stringBuffer = new StringBuffer(length);
		try
		{
			InputStreamReader inputStreamReader = new InputStreamReader(
					httpEntity.getContent(), "UTF-8");
			char buffer[] = new char[length];
			int count;
			while ((count = inputStreamReader.read(buffer, 0, buffer.length)) > 0)
			{
				stringBuffer.append(buffer, 0, count);
			}
		}
		catch (UnsupportedEncodingException e)
		{
			Log.e("update", e.getMessage());
		}
		catch (IllegalStateException e)
		{
			Log.e("update", e.getMessage());
		}
		catch (IOException e)
		{
			Log.e("update", e.getMessage());
		}
		// After any caught error, whatever was read so far is returned, which may be empty.
		return stringBuffer.toString();
	}
}
