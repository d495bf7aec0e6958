/*
 * Serializable list of error codes and messages; messages are stored URL-encoded and decoded as
 * UTF-8 only when read through getMessage().
 */
package com.dallevio.bcash.checkout.model;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class Errors implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts as an empty list; setErrors replaces it, so it becomes null if given null.
	 */
	private List<Error> errors;
	
	public Errors() {
		errors = new ArrayList<Error>();
	}

	public List<Error> getErrors() {
		return errors;
	}

	public void setErrors(List<Error> errors) {
		this.errors = errors;
	}
	
	@Override
	public String toString() {
		return "Errors [errors=" + errors + "]";
	}

	public static class Error {
		
		private int code;
		private String message;
		
		public Error(int code, String message) {
			super();
			this.code = code;
			this.message = message;
		}
		public int getCode() {
			return code;
		}
		
		
		public String getMessage() {
			return decodeMessage();
		}
		
		/**
		 * Decodes again on every call; for example "a+b%20c" reads as "a b c". If UTF-8 were
		 * unsupported, the raw text would be returned unchanged.
		 */
		private String decodeMessage() {
			String s;
			try {
				s = URLDecoder.decode(this.message, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				s = this.message;
			}
			
			return s;
		}

		@Override
		public String toString() {
			// Shows the raw, still-encoded message, unlike getMessage().
			return "Error [code=" + code + ", message=" + message + "]";
		}
	}
}
