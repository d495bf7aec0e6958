/*
 * Receives a deal request's result, or its errors together with a context, from the deal client.
 */
package br.com.lorleno.hotelasap.application;

import android.content.Context;

import com.dallevio.lastminute.model.Errors;

import java.io.Serializable;

public interface Observer {
	
	public void callback(Serializable savedInstance);

	public void error(Context context, Errors errors);
	
}
