/*
 * Status and body of one POST; success() means any 2xx status.
 */
package com.dallevio.bcash.checkout.util;

public class HttpResponseEntity {

	public int statusCode;
	public String entity = "";

	public boolean success() {
		return statusCode >= 200 && statusCode < 300;
	}

}
