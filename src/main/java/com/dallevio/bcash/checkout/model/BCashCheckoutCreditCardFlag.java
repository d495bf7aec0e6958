/*
 * Maps each card brand to a numeric payment-method code and a display label; the JSON adapter
 * sends the code as the payment method.
 */
package com.dallevio.bcash.checkout.model;

public enum BCashCheckoutCreditCardFlag {

	BcashCheckoutCreditCardVisaFlag (1, "VISA"),
	BcashCheckoutCreditCardMasterFlag (2, "MASTER"),
	BcashCheckoutCreditCardAmexFlag (37, "AMEX"),
	BcashCheckoutCreditCardAuraFlag (45, "AURA"),
	BcashCheckoutCreditCardDinersFlag (55, "DINERS"),
	BcashCheckoutCreditCardHipercardFlag (56, "HIPERCARD"),
	BcashCheckoutCreditCardEloFlag (63, "ELO");

	private final int code;
	private final String label;

	BCashCheckoutCreditCardFlag(int code, String label) {
		this.code = code;
		this.label = label;
	}
	
	/**
	 * Searches the constants one by one; an unknown code such as 3 returns Visa rather than null.
	 */
	public static BCashCheckoutCreditCardFlag getByCode(int c){
		for (BCashCheckoutCreditCardFlag s: values()){
			if(s.code == c) return s;
		}
		return BcashCheckoutCreditCardVisaFlag;
	}
	
	public int getCode() { return code; }
	public String getLabel(){ return label;}
}
