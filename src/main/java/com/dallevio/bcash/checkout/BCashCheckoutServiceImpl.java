/*
 * Mutable holder for one service's product fields; the setters store values as given and do no
 * checks. Unset fields stay null or zero. Since the transaction value is the sum of amount *
 * value, amount 2 with value 150.0 adds 300.0, and the default amount of 0 adds nothing.
 */
package com.dallevio.bcash.checkout;

public class BCashCheckoutServiceImpl implements BCashCheckoutService {

	private String code;
	private String serviceDescription;
	private int amount;
	private double value;
	private String extraDescription;

	@Override
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	@Override
	public String getServiceDescription() {
		return serviceDescription;
	}

	public void setServiceDescription(String serviceDescription) {
		this.serviceDescription = serviceDescription;
	}

	@Override
	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	@Override
	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	@Override
	public String getExtraDescription() {
		return extraDescription;
	}

	public void setExtraDescription(String extraDescription) {
		this.extraDescription = extraDescription;
	}
}
