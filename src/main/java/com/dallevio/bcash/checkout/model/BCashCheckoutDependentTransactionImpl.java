/*
 * Simple email/value holder whose factory method ignores the receiver's own fields and builds new
 * entries.
 */
package com.dallevio.bcash.checkout.model;

import java.util.ArrayList;
import java.util.List;

public class BCashCheckoutDependentTransactionImpl implements BCashCheckoutDependentTransaction {

	private String email;
	private double value;

	public BCashCheckoutDependentTransactionImpl(String e, double v) {
		this.email = e;
		this.value = v;
	}

	@Override
	public void setValue(double v) {
		this.value = v;
	}

	@Override
	public double getValue() {
		return value;
	}

	@Override
	public void setEmail(String e) {
		this.email = e;
	}

	@Override
	public String getEmail() {
		return this.email;
	}

	@Override
	public List<BCashCheckoutDependentTransaction> getTransactionsWithPercentage(int[] percentages, String[] emails, int base) {

		List<BCashCheckoutDependentTransaction> list = new ArrayList<BCashCheckoutDependentTransaction>();

		// The percentages array sets the entry count, so emails must have at least as many
		// elements.
		for(int i=0; i<percentages.length; i++) {
			int percentage = percentages[i];
			String _email = emails[i];

			// Computed in double before dividing, so base 199 at 15 percent gives 29.85 rather
			// than an integer-truncated 29.
			double _value = ((double)base * (double)percentage) /100;

			BCashCheckoutDependentTransactionImpl t = new BCashCheckoutDependentTransactionImpl(_email, _value);
			list.add(t);
		}

		return list;
	}
}
