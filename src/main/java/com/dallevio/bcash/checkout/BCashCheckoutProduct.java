package com.dallevio.bcash.checkout;

/**
 * One item of the transaction, as BCashCheckoutJSONAdapter sends it. The transaction value is the
 * sum of amount * value over the items.
 */
public interface BCashCheckoutProduct {

	public String getCode();
	public String getServiceDescription();
	public int getAmount();
	public double getValue();
	public String getExtraDescription();
}
