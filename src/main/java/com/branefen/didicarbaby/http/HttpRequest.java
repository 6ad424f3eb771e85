/*
 * Sends requests to Common.SERVER_ADDRESS in four ways and reports each through a
 * RequestResultCallBack. request and upload use xUtils, with GET and POST respectively. uploadAsyn
 * uses AsyncHttpClient. HttpPOSTs uses a raw HttpURLConnection. The last three put the interface
 * method name in the URL. Each success body is parsed by Gson into the caller's Type cL and passed
 * with the raw text to onSuccess. Failures call onFailure with -2 when request or upload find no
 * network, or -1 otherwise. request also records the response time of device-status replies
 * through LogFileUtil.setGSCData.
 */
package com.branefen.didicarbaby.http;

import android.content.Context;

import com.branefen.didicarbaby.common.Common;
import com.branefen.didicarbaby.common.Logger;
import com.branefen.didicarbaby.common.Tools;
import com.branefen.didicarbaby.entity.EntityObject;
import com.branefen.didicarbaby.entity.UserDeviceStatusEntity;
import com.branefen.didicarbaby.gsc.utils.LogFileUtil;
import com.branefen.didicarbaby.iface.RequestResultCallBack;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONObject;

/**
 * mCallback holds only the callback from the most recent call on this instance; every call reports
 * through its own callback argument.
 */
public class HttpRequest {
	/**
	 * Log tag for HttpPOSTs.
	 */
	private String                 tag       = "HttpRequest";
	private RequestResultCallBack  mCallback;

	/**
	@param cL
	 *            返回数据解析的类型
	 */
	public void request(final Context context, RequestParams param, final Type cL,	final RequestResultCallBack callback) {

		mCallback = callback;
		// The request is never sent without a network; the caller gets -2 at once.
		if (!Tools.checkNetworkEnable(context)) {
			if (callback != null) {
				callback.onFailure(-2, "请检查网络是否正常");
			}
			return;
		}

		HttpUtils utils = new HttpUtils();
		String url = Common.SERVER_ADDRESS;
		// Rebuilds a query string only for the log; for example, "[a=1, b=2]" becomes "a=1&b=2".
		Logger.i("请求服务器参数(请求数据) = >", url	+ "?"+ param.getQueryStringParams().toString()
				.replaceAll("\\[", "")
				.replaceAll("]", "")
				.replaceAll(", ", "&"));
		// Start of the timing that is logged and stored for device-status replies.
		final long start_time=System.currentTimeMillis();
		utils.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.GET, url, param,	new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							String result = responseInfo.result;
							Logger.i("服务器返回成功 = >", result + "");
							// Malformed JSON throws JsonParseException, which the catch below
							// turns into a -1 failure.
							EntityObject entity = new Gson().fromJson(result, cL);
							callback.onSuccess(entity, result);
							Logger.i("服务器成功时响应时间 = >", (System.currentTimeMillis()-start_time)+"");
							// 设备状态请求的响应时间记入采集数据
							if(entity instanceof UserDeviceStatusEntity){
								// The elapsed milliseconds become the e= value of a new collection
								// record; they include parsing and the callback.
								LogFileUtil.setGSCData(context, (System.currentTimeMillis()-start_time)+"");
							}
						} catch (IllegalStateException | JsonParseException e) {
							callback.onFailure(-1, "获取数据失败,请稍候重试");
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// The caller sees a fixed message; the library's msg is only logged.
						callback.onFailure(-1, "网络异常,请稍候重试");
						Logger.i("服务器返回失败 = >", msg);
						Logger.i("服务器失败时响应时间 = >", (System.currentTimeMillis()-start_time)+"");
					}
				});

	}

	/**
	 * 
	 * @param cL
	 *            返回数据解析的类型
	 */
	public void upload(final Context context, RequestParams param,final String method, final Type cL, final RequestResultCallBack callback) {

		mCallback = callback;
		if (!Tools.checkNetworkEnable(context)) {
			if (callback != null) {
				callback.onFailure(-2, "请检查网络是否正常");
			}

			return;
		}

		HttpUtils utils = new HttpUtils();
		// The interface method name goes in the query string, and the params travel through xUtils
		// separately.
		String url = Common.SERVER_ADDRESS+"?method="+method;
		Logger.i("请求服务器参数 (上传数据)= >", url	+ "&"+ param.getQueryStringParams().toString().replaceAll("\\[", "").replaceAll("]", "").replaceAll(", ", "&"));

		utils.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, url, param, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						Logger.i("服务器返回成功 = >", result + "");
						try {
							EntityObject entity = new Gson().fromJson(result, cL);
							callback.onSuccess(entity, result);
						} catch (JsonParseException e) {
							callback.onFailure(-1, "获取数据失败,请稍候重试");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Unlike request, the library's message is passed to the caller as is.
						callback.onFailure(-1, msg);
						Logger.i("服务器返回失败 = >", msg);
					}
				});

	}

	/**
	 * 功能描述：异步上传数据
	 * 
	 * @param method
	 *            ：接口方法名 ；
	 * @param param
	 *            ：请求参数
	 */
	public void uploadAsyn(final Context context, RequestParams param,final String method, final Type cL, final RequestResultCallBack callback) {

		mCallback = callback;
			Logger.i("uploadAsyn", "开始上传");
		
			String url = Common.SERVER_ADDRESS+"?method="+method;
			// Copies each xUtils pair into loopj params, which post sends as a form body; a later
			// pair with the same name replaces an earlier one.
			List<NameValuePair> pairs=param.getQueryStringParams();
			com.loopj.android.http.RequestParams asyParams=new com.loopj.android.http.RequestParams();
			for (NameValuePair item : pairs) {
				asyParams.put(item.getName(), item.getValue());
			}
			Logger.i("请求服务器参数 (上传数据)= >", url + "&"+ asyParams.toString());
			AsyncHttpClient asynHttp=	new AsyncHttpClient();
			
			// Only the JSONObject success path parses an entity and calls onSuccess; the
			// plain-string success only logs.
			asynHttp.post(url, asyParams,new JsonHttpResponseHandler(){
				 // Called for a JSON error response; its text becomes the failure message.
				 public void onFailure(Throwable e, JSONObject errorResponse) {
				  super.onFailure(e, errorResponse);
                                   Logger.i("uploadAsyn", "失败" + errorResponse);
                                   callback.onFailure(-1, errorResponse.toString());
				 }
                                 @Override
                                   public void onStart() {
                                       Logger.i("uploadAsyn", "开始上传");
                                       super.onStart();
                                   }

                                   @Override
                                   public void onFailure(Throwable error,String content) {
                                       super.onFailure(error, content);
                                       Logger.i("fail", "网络  " + error
                                                       + "    " + content);
                                       // The failure message is the throwable's toString.
                                       callback.onFailure(-1, error.toString());
                                   }

                                   @Override
                                   public void onSuccess(String content) {
                                       super.onSuccess(content);
                                       Logger.i("uploadAsyn", "成功");
                                   }

				 @Override
				 public void onSuccess(JSONObject response) {
                                   Logger.i("JSonuploadAsyn", "成功" + response);
                                   try {
                                       // The JSONObject is turned back into text so Gson can parse
                                       // it into cL.
                                       EntityObject entity = new Gson().fromJson(response.toString(), cL);
                                           callback.onSuccess(entity,response.toString());
                                   } catch (JsonParseException e) {
                                       callback.onFailure(-1, "获取数据失败,请稍候重试");
                                   }
				 }
			});
	
	}

	/**
	 * 
	 * @param method
	 * @param param
	 * @param cL
	 */
	public void HttpPOSTs(final String method, final RequestParams param,
			final Type cL, final RequestResultCallBack callback) {

		// Runs on a new thread, so onSuccess and onFailure are called off the caller's thread.
		mCallback = callback;

		// This URL, with params appended, is only logged; the thread sends the params in the POST
		// body instead.
		String url = Common.SERVER_ADDRESS + "?method=" + method;
		url = url
				+ "&"
				+ param.getQueryStringParams()
						.toString().replaceAll("\\[", "")
						.replaceAll("]", "")
						.replaceAll(", ", "&");
		Logger.i("请求服务器参数 (上传数据)= >", url);

		new Thread() {
			public void run() {
				String url = Common.SERVER_ADDRESS + "?method=" + method;
				// Stays "0" and is reported through onFailure when the status is not 200; any
				// exception replaces it with the failure text.
				String result = "0";
				String encode = "UTF-8";
				try {
					URL u = new URL(url);
					HttpURLConnection httpconn = (HttpURLConnection) u
							.openConnection();
					httpconn.setDoOutput(true);
					httpconn.setDoInput(true);
					httpconn.setUseCaches(false);
					httpconn.setRequestMethod("POST");
					// Params are form-encoded in UTF-8 and written as the request body.
					httpconn.getOutputStream().write(URLEncodedUtils.format(param.getQueryStringParams(), encode).getBytes(encode));
					Logger.i(tag, "写入数据流完成");
					int responseCode = httpconn.getResponseCode();
					Logger.i(tag, "写入数据流完成" + responseCode);
					// Only a 200 reply is read; lines are joined without newlines, so "a\nb"
					// becomes "ab".
					if (200 == responseCode) {
						StringBuffer sb = new StringBuffer();
						BufferedReader responseReader = new BufferedReader(new InputStreamReader(httpconn.getInputStream(),encode));
						String readLine = null;
						while ((readLine = responseReader.readLine()) != null) {
							sb.append(readLine);
						}
						result = sb.toString();
						responseReader.close();
						Logger.i(tag, result);
						EntityObject entity = new Gson().fromJson(result, cL);
						callback.onSuccess(entity, result);
						// Skips the onFailure call below, which every other path reaches.
						return;
					}
				} catch (Exception e) {
					result = "上传失败";
					Logger.i(tag, "上传失败" + e.toString());
				}
				callback.onFailure(-1, result);
				Logger.i(tag, "上传失败" + result);
			}

		}.start();

	}

}
