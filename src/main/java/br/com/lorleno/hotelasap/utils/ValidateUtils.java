package br.com.lorleno.hotelasap.utils;

import android.util.Patterns;
import android.widget.TextView;

import java.util.Set;

public class ValidateUtils {

	/**
	 * Letters (accented too) and spaces only, with at least one letter.
	 */
	public static boolean validateName(String name) {
		return name.trim().matches("[\\p{L} ]+");
	}

	public static boolean validateEmail(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
	}

	/**
	 * Eleven digits, not all the same, whose last two are the CPF check digits of the first nine.
	 */
	public static boolean validateCPF(String cpf) {
		if (!cpf.matches("\\d{11}") || cpf.matches("(\\d)\\1{10}")) {
			return false;
		}
		return checkDigit(cpf, 9) == cpf.charAt(9) - '0' && checkDigit(cpf, 10) == cpf.charAt(10) - '0';
	}

	/**
	 * The check digit of the first length digits: weights length + 1 down to 2, then 11 minus the
	 * sum mod 11, where 10 and 11 give 0.
	 */
	private static int checkDigit(String cpf, int length) {
		int sum = 0;
		for (int i = 0; i < length; i++) {
			sum += (cpf.charAt(i) - '0') * (length + 1 - i);
		}
		int digit = 11 - sum % 11;
		return digit >= 10 ? 0 : digit;
	}

	/**
	 * Moves the focus to one of the fields in error.
	 */
	public static void focus(Set<TextView> errors) {
		if (!errors.isEmpty()) {
			TextView textView = errors.iterator().next();
			textView.setFocusableInTouchMode(true);
			textView.requestFocus();
		}
	}

	/**
	 * The number to save: the stored one when the typed text is still its untouched mask, else the
	 * typed text (which keeps an "x" when the mask was only partly edited).
	 */
	public static String saveNumberCard(String storedNumber, String typedNumber) {
		if (storedNumber != null && typedNumber.equals(ConvertUtils.getCreditCardMask(storedNumber))) {
			return storedNumber;
		}
		return typedNumber;
	}
}
