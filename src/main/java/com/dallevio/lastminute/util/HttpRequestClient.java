/*
 * Sends GET, POST and DELETE requests with a 10-second limit and returns the status code and body
 * text in an HttpResponseEntity. Each method first checks device connectivity through
 * testConnection and isInternetOn; when offline it returns an entity carrying CONN_FAIL's code and
 * message instead of throwing. A socket timeout becomes an HttpResponseClientException with
 * TIMEOUT's code, and any other I/O failure one with CONN_FAIL's code. Each call builds its own
 * client, so no connection state is shared between requests.
 */
package com.dallevio.lastminute.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpRequestClient {

	/**
	 * Milliseconds, applied to both the connect and the socket read limits, so a request can wait
	 * up to 10 s for each.
	 */
	private static final int TIMEOUT = 10000;

	private static final String TAG = "lmd.HttpRequestClient";
	private static final String CHARSET = "UTF-8";

	/**
	 * Needed only by isInternetOn to reach the connectivity service.
	 */
	private Context ctx;

	public HttpRequestClient(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * Faz requisicoes httpGet
	 * 
	 * @param url
	 * @param headers
	 *            lista de headers
	 * @return HttpResponseEntity
	 * @throws HttpResponseClientException
	 */
	public HttpResponseEntity getRequest(String url, List<NameValuePair> headers)
			throws HttpResponseClientException {

		HttpResponseEntity responseEntity = new HttpResponseEntity();

		HttpClient client = new DefaultHttpClient();
		HttpParams params = client.getParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT);

		// The offline check runs before any network work; its result is a normal return, so
		// callers must test success() rather than rely on an exception.
		if (!testConnection(responseEntity)) {
			return responseEntity;
		}

		try {

			long startTime = System.currentTimeMillis();

			Log.d(TAG, "getting " + url);
			HttpGet get = new HttpGet(url);

			// Caller headers are added after this Content-Type, not in place of it, so a caller's
			// own Content-Type produces a second header. headers must not be null; an empty list
			// adds none.
			get.addHeader(new BasicHeader(HTTP.CONTENT_TYPE, "application/json; charset=" + CHARSET));

			for (NameValuePair nvp : headers) {
				get.addHeader(new BasicHeader(nvp.getName(), nvp.getValue()));
			}

			Log.d(TAG, "headers " + get.getAllHeaders().length);
			HttpResponse response = client.execute(get);

			// The status is recorded before the body is read; if reading the body fails, the
			// thrown exception replaces the whole result.
			responseEntity.statusCode = response.getStatusLine().getStatusCode();

			long endTime = System.currentTimeMillis();

			// Integer division truncates, so 1999 ms logs as 1 second.
			long second = ((endTime - startTime) / 1000);

			// EntityUtils reads the whole body into memory, using UTF-8 only when the response
			// declares no charset.
			responseEntity.entity = EntityUtils.toString(response.getEntity(), CHARSET);
			Log.d(TAG, "duration in sec : " + second);
			Log.d(TAG, "status code : " + responseEntity.statusCode);
			Log.d(TAG, "entity length " + responseEntity.entity.length());

		} catch (SocketTimeoutException e) {
			Log.e(TAG, "get error:" + e.getMessage(), e);
			throw new HttpResponseClientException(ErrorType.TIMEOUT.status(),ErrorType.TIMEOUT.getMessage(),e);
		} catch (IOException e) {
			Log.e(TAG, "get error:" + e.getMessage(), e);
			throw new HttpResponseClientException(ErrorType.CONN_FAIL.status(),ErrorType.CONN_FAIL.getMessage(),e);
		}

		return responseEntity;

	}
	 /**
	  * Only postRequest obtains its client here, so a subclass overriding this changes the client
	  * for posts alone.
	  */
	 protected HttpClient getHttpClient() {
		return new DefaultHttpClient();

	 }
	/**
	 * Testa se o dispositivo possui uma conexao ativa.
	 * 
	 * @param responseEntity
	 * @return
	 */
	private boolean testConnection(HttpResponseEntity responseEntity) {
		// On failure it writes CONN_FAIL's code 5002 into statusCode and its message into entity,
		// the same fields a real response fills.
		boolean success = true;
		if (!isInternetOn(ctx)) {
			responseEntity.statusCode = ErrorType.CONN_FAIL.status();
			responseEntity.entity = ErrorType.CONN_FAIL.getMessage();
			success = false;
		}
		return success;
	}

	/**
	 * Executa o post sobre uma url
	 * 
	 * @param url
	 * @param reqEntity
	 * @param headers
	 * @return HttpResponseEntity resposta
	 * @throws HttpResponseClientException
	 *             caso timeout / conexao seja perdida
	 */
	public HttpResponseEntity postRequest(String url, HttpEntity reqEntity, List<NameValuePair> headers)
			throws HttpResponseClientException {
		
		HttpClient client=getHttpClient();
		Log.d("HttpRequestClient.postRequest", "httpClient "+ client);
		HttpParams params = client.getParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT);

		HttpResponseEntity responseEntity = new HttpResponseEntity();

		if (!testConnection(responseEntity)) {
			return responseEntity;
		}

		try {

			long startTime = System.currentTimeMillis();
			Log.d(TAG, "posting " + url);
			HttpPost post = new HttpPost(url);
			post.addHeader(new BasicHeader(HTTP.CONTENT_TYPE, "application/json; charset=" + CHARSET));
			// Posts also ask for a JSON reply through Accept, which the GET and DELETE paths do
			// not send.
			post.addHeader(new BasicHeader("Accept", "application/json; charset=" + CHARSET));
			for (NameValuePair nvp : headers) {
				post.addHeader(new BasicHeader(nvp.getName(), nvp.getValue()));
			}

			Log.d(TAG, "headers " + post.getAllHeaders().length);
			// reqEntity is sent as given; the Content-Type header above labels it JSON whatever it
			// holds.
			post.setEntity(reqEntity);

			HttpResponse response = client.execute(post);
			responseEntity.statusCode = response.getStatusLine().getStatusCode();
			long endTime = System.currentTimeMillis();
			long second = ((endTime - startTime) / 1000);
			Log.d(TAG, "status : " + responseEntity.statusCode);
			responseEntity.entity = EntityUtils.toString(response.getEntity(), CHARSET);
			Log.d(TAG, "duration in sec : " + second);
			Log.d(TAG, "entity length " + responseEntity.entity.length());

		} catch (SocketTimeoutException e) {
			Log.e(TAG, "post error:" + e.getMessage(), e);
			throw new HttpResponseClientException(ErrorType.TIMEOUT.status(),ErrorType.TIMEOUT.getMessage(),e);
		} catch (IOException e) {
			Log.e(TAG, "post error:" + e.getMessage(), e);
			throw new HttpResponseClientException(ErrorType.CONN_FAIL.status(),ErrorType.CONN_FAIL.getMessage(),e);
		}

		return responseEntity;
	}

	/**
	 * Executa o delete sobre uma url
	 * 
	 * @param url
	 * @param headers
	 * @return HttpResponseEntity resposta
	 * @throws HttpResponseClientException
	 *             caso timeout / conexao seja perdida
	 */
	HttpResponseEntity deleteRequest(String url, List<NameValuePair> headers) throws HttpResponseClientException {
		// Package-private, and sends no Content-Type, only the caller's headers.
		HttpClient client = new DefaultHttpClient();
		HttpParams params = client.getParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT);

		HttpResponseEntity responseEntity = new HttpResponseEntity();

		if (!testConnection(responseEntity)) {
			return responseEntity;
		}

		try {

			long startTime = System.currentTimeMillis();

			Log.d(TAG, "deleting " + url);

			HttpDelete delete = new HttpDelete(url);
			for (NameValuePair nvp : headers) {
				delete.addHeader(new BasicHeader(nvp.getName(), nvp.getValue()));
			}
			// A 4xx or 5xx reply still returns normally with its status; only transport failures
			// throw.
			HttpResponse response = client.execute(delete);
			responseEntity.statusCode = response.getStatusLine().getStatusCode();

			long endTime = System.currentTimeMillis();

			long second = ((endTime - startTime) / 1000);

			// A reply with no content (such as 204) has no entity and gives an empty body.
			responseEntity.entity = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), CHARSET);
			Log.d(TAG, "duration in sec : " + second);
			Log.d(TAG, "entity length " + responseEntity.entity.length());

		} catch (SocketTimeoutException e) {
			Log.e(TAG, "del error:" + e.getMessage(), e);
			throw new HttpResponseClientException(ErrorType.TIMEOUT.status(),ErrorType.TIMEOUT.getMessage(),e);
		} catch (IOException e) {
			Log.e(TAG, "del error:" + e.getMessage(), e);
			throw new HttpResponseClientException(ErrorType.CONN_FAIL.status(),ErrorType.CONN_FAIL.getMessage(),e);
		}

		return responseEntity;

	}

	/**
	 * Avalia a conectividade do dispositivo.
	 * 
	 * @param ctx
	 * @return boolean rede movel ou wifi conectada
	 */
	static final boolean isInternetOn(Context ctx) {

		// get Connectivity Manager object to check connection
		ConnectivityManager connec = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Check for network connections

		if (connec != null) {
			// Either one CONNECTED counts as online, and every other combination returns false.
			// A type the device lacks (no mobile radio, say) has no network info and counts as
			// UNKNOWN.
			if (state(connec, ConnectivityManager.TYPE_MOBILE) == NetworkInfo.State.CONNECTED
					|| state(connec, ConnectivityManager.TYPE_WIFI) == NetworkInfo.State.CONNECTED) {
				return true;
			} else if (state(connec, ConnectivityManager.TYPE_MOBILE) == NetworkInfo.State.DISCONNECTED
					|| state(connec, ConnectivityManager.TYPE_WIFI) == NetworkInfo.State.DISCONNECTED) {
				return false;
			}
		}
		// Reached when the connectivity service is missing, or when neither type is CONNECTED or
		// DISCONNECTED, such as both being UNKNOWN or CONNECTING.
		return false;
	}

	/**
	 * isInternetOn calls this up to four times, querying the manager afresh each time rather than
	 * caching the state.
	 */
	private static NetworkInfo.State state(ConnectivityManager connec, int type) {
		NetworkInfo info = connec.getNetworkInfo(type);
		return info == null ? NetworkInfo.State.UNKNOWN : info.getState();
	}
}
