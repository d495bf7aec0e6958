package com.dallevio.lastminute.util;

import android.util.Log;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Classe pra montar URLs com query params
 * 
 * 
 */
public class URLBuilder {

	private List<NameValuePair> query;
	private JSONObject filter;
	private StringBuilder url;
	
	/**
	 * Classe pra montar URLs com query params
	 * 
	 * @param url
	 */
	private URLBuilder(String url) {
		query = new ArrayList<NameValuePair>();
		filter = new JSONObject();
		this.url = new StringBuilder(url);
	}

	/**
	 * Iniciar uma instacia de URLBuilder
	 * 
	 * @param url
	 * @return
	 */
	public static URLBuilder start(String url) {
		return new URLBuilder(url);
	}

	/**
	 * Incluir um query param
	 * 
	 * @param name
	 *            - chave
	 * @param value
	 *            - valor
	 * @return URLBuilder
	 */
	public URLBuilder query(String name, int value) {
		return query(name, Integer.toString(value));
	}

	/**
	 * Values are appended unencoded. Only the filter JSON is URL-encoded, so callers encode other
	 * values themselves.
	 */
	public URLBuilder query(String name, String value) {
		query.add(new BasicNameValuePair(name, value));
		return this;
	}

	/**
	 * A JSONException is swallowed, so the pair is silently dropped.
	 */
	public URLBuilder filter(String name, String value) {
		try {
			filter.put(name, value);
		} catch (JSONException e) {}
		
		return this;
	}
	
	/**
	 * Construir a URL composta
	 * 
	 * @return URL
	 */
	public String build() {
		// build appends to url and query, so a second call adds the query string again. Build once
		// per instance. For example, start("h").query("a", 1).build() gives "h?a=1&", keeping the
		// trailing "&".
		try {
			// The filter is URL-encoded as UTF-8 and added last, as the "filter" parameter.
			if (filter.length() > 0)
				query("filter", URLEncoder.encode(filter.toString(), "UTF-8"));
			
			if (query.size() > 0){
				url.append("?");
				for (NameValuePair nvp : query) {
					url.append(nvp.getName()).append("=").append(nvp.getValue()).append("&");	
				}
			}
			
		} catch (IOException e) {
			Log.e("lmd.URIBuilder.build", "error", e);
		}
		return url.toString();
	}

}
