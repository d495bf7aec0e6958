/*
 * Sends a form-encoded POST and returns its status and body text in an HttpResponseEntity;
 * exceptions raised during the request are logged and turned into a 400 status.
 */
package com.dallevio.bcash.checkout.util;

import android.util.Log;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpRequestClient {

	private static final int TIMEOUT = 20000;
	private static final int BAD_REQUEST = 400;
	private static final String CHARSET = "UTF-8";
	private static final String TAG = "HELPER";

	/**
	 * Creates a new client on every call; subclasses can override this to supply another client.
	 */
	protected HttpClient getHttpClient() {
		return new DefaultHttpClient();
	}

	public HttpResponseEntity postRequest(String url, HttpEntity reqEntity, List<NameValuePair> headers) {
		String funcTag = "HttpRequestClient.postRequest";
		HttpClient httpClient = getHttpClient();
		Log.d(funcTag, "httpClient "+httpClient);
		HttpParams httpParameters = httpClient.getParams();
		// Both connecting and waiting for data time out after 20 seconds.
		HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT);

		HttpResponseEntity responseEntity = new HttpResponseEntity();

		try {
			long timeFlag = System.currentTimeMillis();

			Log.d(funcTag, "posting " + url);

			HttpPost httpPost = new HttpPost(url);

			// header
			httpPost.addHeader(new BasicHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8"));
			// Caller headers are added after the fixed Content-Type; headers must not be null, or
			// the loop's exception becomes the 400 result.
			for(NameValuePair nvp : headers) {
				httpPost.addHeader(new BasicHeader(nvp.getName(), nvp.getValue()));
			}

			Log.d(funcTag, "headers " + httpPost.getAllHeaders().length);

			httpPost.setEntity(reqEntity);

			HttpResponse response = httpClient.execute(httpPost);

			responseEntity.statusCode = response.getStatusLine().getStatusCode();

			// Whole seconds only, so 1,900 ms logs as 1.
			long durationInSec = (System.currentTimeMillis() - timeFlag) / 1000;

			Log.d(funcTag, "status : " + responseEntity.statusCode);
			responseEntity.entity = EntityUtils.toString(response.getEntity(), CHARSET);
			Log.d(funcTag, "duration in sec : " + durationInSec);
			Log.d(funcTag, "entity length " + responseEntity.entity.length());
		} catch (Exception e) {
			Log.e(funcTag, "post error:" + e.getMessage(), e);
			// A status read before the failure, such as when reading the body fails, is
			// overwritten with 400, and entity stays empty.
			responseEntity.statusCode = BAD_REQUEST;
		}
		return responseEntity;
	}

}
