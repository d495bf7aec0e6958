package com.dallevio.lastminute.model;

import com.dallevio.bcash.checkout.model.BCashCheckoutCreditCardImpl;

/**
 * The buyer's credit card. It is stored as JSON (Gson) and handed to BCash as is.
 */
public class CreditCard extends BCashCheckoutCreditCardImpl {

	private static final long serialVersionUID = 1L;

	public void setCvv(int cvv) {
		setSecurityCode(cvv);
	}

	/**
	 * The mask sent with a payment's confirmation, e.g. "************1111".
	 */
	public String getCreditCardMask() {
		return getNumberAsMask();
	}
}
