/*
 * Guesses a card brand from its leading digits, and checks a number's length and prefix against a
 * given brand.
 */
package com.dallevio.bcash.checkout.util;

import android.text.TextUtils;

import com.dallevio.bcash.checkout.model.BCashCheckoutCreditCardFlag;

public class CreditCardUtil {


	public static BCashCheckoutCreditCardFlag detectCreditCard(String ccard) {

		// Each pattern must match the whole string, so the trailing .* lets any digits follow the
		// prefix.
		String visa = "4.*";
		String master = "5.*";
		String amex = "3[4|7].*";
		String diners = "(30[1|2|3|4|5]|2014|2149|36).*";

		if(!TextUtils.isEmpty(ccard)) {
			// Visa is tested first, then Amex before Master; an empty, null or unmatched number,
			// such as one starting with 6, is reported as Visa.
			if(ccard.matches(visa))
				return BCashCheckoutCreditCardFlag.BcashCheckoutCreditCardVisaFlag;
			else if(ccard.matches(amex))
				return BCashCheckoutCreditCardFlag.BcashCheckoutCreditCardAmexFlag;
			else if(ccard.matches(master))
				return BCashCheckoutCreditCardFlag.BcashCheckoutCreditCardMasterFlag;
			else if(ccard.matches(diners))
				return BCashCheckoutCreditCardFlag.BcashCheckoutCreditCardDinersFlag;
		}

		return BCashCheckoutCreditCardFlag.BcashCheckoutCreditCardVisaFlag;
	}

	public static boolean validateCreditCard(String number, BCashCheckoutCreditCardFlag brand) {

		boolean result = false;
		int len = number.length();
		// The number must be non-null, and only lengths 13 to 19 reach the brand checks. Master
		// needs 16 digits starting 51 to 55, Amex needs 15 starting 34 or 37, Visa needs 13 or 16
		// starting 4, and Aura accepts any 19; other brands always fail.
		if (len >= 13 && len <= 19) {
			switch (brand) {
			case BcashCheckoutCreditCardVisaFlag: // Visa
			{
				if(!((len != 16 && len != 13) || (number.charAt(0) != '4'))) {
					result = true;
				}
				break;
			}

			case BcashCheckoutCreditCardMasterFlag: // MasterCard
			{
				if (!((len != 16) || (number.charAt(0) != '5') || (number.charAt(1) == '0' || number.charAt(1) > '5'))) {
					result = true;
				}
				break;
			}

			case BcashCheckoutCreditCardAmexFlag:// American Express
			{
				if (!((len != 15) || (number.charAt(0) != '3') || (number.charAt(1) != '4' && number.charAt(1) != '7'))) {
					result = true;
				}
				break;
			}

			case BcashCheckoutCreditCardAuraFlag:// Aura
			{
				if(len == 19)
					result = true;
				break;
			}

			default:
			result = false;
			break;
			}
		}

		return result;
	}
}
