/*
 * Status code and body text; success() holds for codes 200–299.
 */
package com.dallevio.lastminute.util;

public class HttpResponseEntity {
	public int statusCode;
	public String entity;

	public boolean success() {
		return (statusCode >= 200 && statusCode < 300);
	}
}
