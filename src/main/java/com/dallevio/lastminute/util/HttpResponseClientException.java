/*
 * Checked exception carrying an ErrorType code with its message and cause; the throwable-only
 * constructor leaves statusCode at 0.
 */
package com.dallevio.lastminute.util;

public class HttpResponseClientException extends Exception {

	private int statusCode;

	public HttpResponseClientException(int status, String message, Throwable t){
		super(message, t);
		this.statusCode = status;
	}
	
	public int statusCode(){
		return this.statusCode;
	}

	
	public HttpResponseClientException(Throwable throwable) {
		super(throwable);
	}

}
