package com.dallevio.lastminute.model;

import com.dallevio.bcash.checkout.model.BCashCheckoutCreditCard;
import com.dallevio.bcash.checkout.model.BCashCheckoutCreditCardFlag;
import com.dallevio.bcash.checkout.util.CreditCardUtil;

/**
 * The buyer's credit card. It is stored as JSON (Gson) and handed to BCash as is. The brand is
 * detected from the number on each call, so it follows number changes.
 */
public class CreditCard implements BCashCheckoutCreditCard {

	private static final long serialVersionUID = 1L;

	private String holder;
	private String number;
	private int maturityMonth;
	private int maturityYear;
	private int securityCode;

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
	public int getSecurityCode() {
		return securityCode;
	}

	public void setCvv(int cvv) {
		this.securityCode = cvv;
	}

	/**
	 * Every character but the last four becomes 'x', so the length is kept: "4111111111111111"
	 * gives "xxxxxxxxxxxx1111". The number must have at least four characters.
	 */
	public String getCreditCardMask() {
		int masked = number.length() - 4;
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < masked; i++) {
			builder.append('x');
		}
		return builder.append(number.substring(masked)).toString();
	}

	@Override
	public String getNumberAsMask() {
		return getCreditCardMask();
	}

	@Override
	public BCashCheckoutCreditCardFlag getFlag() {
		return CreditCardUtil.detectCreditCard(number);
	}
}
