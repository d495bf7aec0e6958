package com.dallevio.bcash.checkout.model;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class Errors implements Serializable {

	private static final long serialVersionUID = 1L;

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
		private String meessage;
		
		public Error(int code, String meessage) {
			super();
			this.code = code;
			this.meessage = meessage;
		}
		public int getCode() {
			return code;
		}
		
		
		public String getMeessage() {
			return decodeMessage();
		}
		
		/**
		 * URLDecoder turns '+' into a space and decodes %XX escapes. UTF-8 is always supported, so
		 * the fallback to the raw text is not reached in practice. Malformed escapes throw
		 * IllegalArgumentException, which is not caught here.
		 */
		private String decodeMessage() {
			String s;
			try {
				s = URLDecoder.decode(this.meessage, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				s = this.meessage;
			}
			
			return s;
		}

		@Override
		public String toString() {
			// Shows the raw, still-encoded message, unlike getMeessage().
			return "Error [code=" + code + ", meessage=" + meessage + "]";
		}
	}
}
