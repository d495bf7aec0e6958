package com.dallevio.lastminute.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The errors of a failed request. The API sends one as {"status":400,"error":{"code":400,"message":"..."}},
 * and "error" maps to an Error through Gson.
 */
public class Errors implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Error> errors;

	public Errors() {
		errors = new ArrayList<Error>();
	}

	public List<Error> getErrors() {
		return errors;
	}

	@Override
	public String toString() {
		return "Errors [errors=" + errors + "]";
	}

	public static class Error implements Serializable {

		private static final long serialVersionUID = 1L;

		private int code;
		private String message;

		public Error(int code, String message) {
			this.code = code;
			this.message = message;
		}

		public String getMessage() {
			return message;
		}

		@Override
		public String toString() {
			return "Error [code=" + code + ", message=" + message + "]";
		}
	}
}
