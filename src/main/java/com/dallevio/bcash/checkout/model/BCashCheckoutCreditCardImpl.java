/*
 * Mutable card bean filled through setters. Its brand is either set explicitly or detected from
 * the number on the first getFlag() call and then kept, and the number can be shown masked.
 */
package com.dallevio.bcash.checkout.model;

import com.dallevio.bcash.checkout.util.CreditCardUtil;

public class BCashCheckoutCreditCardImpl implements BCashCheckoutCreditCard {

	private String number;
	private int securitiyCode;
	private int maturityMonth;
	private int maturityYear;
	private String holder;
	private BCashCheckoutCreditCardFlag flag;

	@Override
	public String getHolder() {
		return holder;
	}

	public void setHolder(String holder) {
		this.holder = holder;
	}

	@Override
	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	@Override
	public int getSecurityCode() {
		return securitiyCode;
	}

	public void setSecurityCode(int securityCode) {
		this.securitiyCode = securityCode;
	}

	@Override
	public int getMaturityMonth() {
		return maturityMonth;
	}

	public void setMaturityMonth(int maturityMonth) {
		this.maturityMonth = maturityMonth;
	}

	@Override
	public int getMaturityYear() {
		return maturityYear;
	}

	public void setMaturityYear(int maturityYear) {
		this.maturityYear = maturityYear;
	}

	@Override
	public BCashCheckoutCreditCardFlag getFlag() {

		// Detection runs only while no flag is set, and the result is stored, so changing the
		// number after the first getFlag() call leaves the earlier brand in place.
		if(flag == null) 
			flag = CreditCardUtil.detectCreditCard(number);

		return flag;
	}

	public void setFlag(BCashCheckoutCreditCardFlag flag) {
		this.flag = flag;
	}

	@Override
	public String getNumberAsMask() {

		// Requires a non-null number of at least four characters; a 16-digit number becomes twelve
		// asterisks followed by its last four digits.
		int replacedChars = number.length()-4;
		String last4 = number.substring(replacedChars, number.length());
		StringBuilder builder = new StringBuilder();
		for(int i = 0; i< replacedChars; i ++) {
			builder.append("*");
		}

		return builder.toString().concat(last4);
	}

}
