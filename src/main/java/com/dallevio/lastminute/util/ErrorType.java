/*
 * Pairs each error kind with a code from 5000 to 5003 and a Portuguese message; these codes lie
 * outside 200–299, so HttpResponseEntity.success() reports them as failures.
 */
package com.dallevio.lastminute.util;

public enum ErrorType {
	

	GENERAL(5000,"Houve um erro de execu\u00e7\u00e3o"),
	TIMEOUT(5001,"A conex\u00e3o com o cliente foi perdido devido a um tempo limite"),
	CONN_FAIL(5002,"Sua conex\u00e3o de internet falhou"),
	BCASH_INVALID_CREDITCARD_NUMBER(5003, "N\u00famero do cart\u00e3o de cr\u00e9dito inv\u00e1lido"); 

	private int status;
	private String msg;
	
	private ErrorType(int status, String msg) {
		this.status = status;
		this.msg = msg;
	}
			
	public String getMessage() {
		return msg;
	}
	
	public int status(){
		return this.status;
	}

}
