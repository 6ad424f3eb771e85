/*
 * Uploads the collected records that LogFileUtil holds as one Base64-encoded batch in a GET
 * request. It then removes only that batch from storage, so records added during the request stay
 * pending. doGet builds a fresh Apache HttpClient through getHttpClient, reads the pending text,
 * encodes it into the batch query parameter and sends it.
 */
package com.branefen.didicarbaby.gsc.utils;

import android.content.Context;
import android.util.Log;

import com.branefen.didicarbaby.common.Common;
import com.branefen.didicarbaby.gsc.base64.Base64;
import com.branefen.didicarbaby.gsc.entity.GSCSaveEntity;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class GSCHttpUtil {

	private HttpClient httpClient;
	private HttpParams httpParams;
	private Context context;

	public GSCHttpUtil(Context context) {
		this.context=context;
	}

	/**
	 * 发送get请求，上传已采集的数据（传入的url会被替换）
	 * 
	 */
	public String doGet(String url) {
		// Must run before execute below, because it sets the httpClient field that execute uses;
		// each call builds a new client.
		getHttpClient();
		String sent = null;
		//组建网址
		try {
			sent = LogFileUtil.getGSCDatas(context);
			// The url argument is discarded, and the whole pending content is encoded as the batch
			// parameter.
			url =Common.GSC_SERVER_ADDRESS+"?batch="+ Base64.encode(sent);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			Log.e("urfff", LogFileUtil.getGSCDatas(context));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// 得到httpget对象
		HttpGet httpRequest = new HttpGet(url);
		// Returned unchanged when the request throws or when the response fails the status and
		// length check.
		String strResult = "doGetError";
		Log.e("1", strResult);
		// Pending data is cleared only after a 200 status with a content length other than zero
		// (-1, unknown, passes); any failure keeps it and returns "doGetError". Records added
		// while the batch was on its way are kept for the next upload.
		try {
			// 执行
			HttpResponse httpResponse = httpClient.execute(httpRequest);

			// 如果返回正常
			if (httpResponse.getEntity().getContentLength() != 0
					&& httpResponse.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(httpResponse.getEntity());
				// setGSCData is static synchronized, so it holds this same lock; no new record can
				// be appended between reading, clearing and rewriting the pending data.
				synchronized (LogFileUtil.class) {
					GSCSaveEntity pending = LogFileUtil.getGSCData(context);
					LogFileUtil.GSCCleaningData(context);
					// Example: sent "A" and stored content "A|B" starts with "A|", so content
					// becomes "B" and is saved again; content exactly "A" leaves storage cleared.
					if (pending != null && pending.getContent().toString().startsWith(sent + "|")) {
						pending.setContent(new StringBuffer(pending.getContent().substring(sent.length() + 1)));
						LogFileUtil.saveGSCData(context, pending);
					}
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.w("strResult",strResult);
		return strResult;
	}

	public HttpClient getHttpClient() {
		httpParams = new BasicHttpParams();
		// 设置连接超时和 Socket 超时
		HttpConnectionParams.setConnectionTimeout(httpParams, 1000);
		// Connect and read timeouts are each 1000 ms, so a slow server makes the upload fail and
		// keeps the data pending.
		HttpConnectionParams.setSoTimeout(httpParams, 1000);
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
		String userAgent = "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6";
		// 设置是否自动执行重定向
		HttpClientParams.setRedirecting(httpParams, true);
		// 设置 user agent
		HttpProtocolParams.setUserAgent(httpParams, userAgent);
		httpClient = new DefaultHttpClient(httpParams);
		return httpClient;
	}
}
