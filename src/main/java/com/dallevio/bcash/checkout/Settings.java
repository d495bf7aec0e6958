/*
 * Builds the HTTPS transaction endpoint URL from each constant's host.
 */
package com.dallevio.bcash.checkout;

import android.text.TextUtils;

enum Settings {
	PROD("api.bcash.com.br");


	private final String host;

	Settings(String host) {
		this.host = host;
	}

	public String getOAuthConsumerKey() {
		return "blablabla";
	}

	public String checkout() {
		return checkout(this.host);
	}

	/**
	 * A null or empty _host falls back to this constant's host, so checkout("") equals checkout().
	 */
	public String checkout(String _host) {
		return "https://".concat((TextUtils.isEmpty(_host) ? this.host : _host)).concat("/service/createTransaction/json/");
	}
}
