/*
 * Read-only card contract; the JSON adapter sends these fields, and getFlag also supplies the
 * payment-method code.
 */
package com.dallevio.bcash.checkout.model;

import java.io.Serializable;

public interface BCashCheckoutCreditCard extends Serializable {

	public String getHolder();
	public String getNumber();
	public int getSecurityCode();
	public int getMaturityMonth();
	public int getMaturityYear();
	public String getNumberAsMask();
	public BCashCheckoutCreditCardFlag getFlag();
}
