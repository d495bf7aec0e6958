package com.dallevio.lastminute;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Settings shared by every request. configs is the BCash configuration, built once when the class
 * loads: the seller's e-mail, the OAuth consumer key and the host from the System property
 * "bcash.host" (e.g. "127.0.0.1:8081"; null when unset, so BCash's own host is used).
 */
public class GLOBAL {

	public static final List<NameValuePair> configs = new ArrayList<NameValuePair>();

	public static final Settings settings = new Settings();

	static {
		configs.add(new BasicNameValuePair("sellerMail", "vendas@hotelasap.com.br"));
		configs.add(new BasicNameValuePair("consumerKey", "hotelasap-consumer-key"));
		configs.add(new BasicNameValuePair("host", System.getProperty("bcash.host")));
	}
}
