/*
 * Split-payment entry of recipient email and value, plus a factory building entries from
 * percentages of a base.
 */
package com.dallevio.bcash.checkout.model;

import java.util.List;

public interface BCashCheckoutDependentTransaction {

	public void setValue(double v);
	public double getValue();
	public void setEmail(String e);
	public String getEmail();
	
	public List<BCashCheckoutDependentTransaction> getTransactionsWithPercentage(int[] percentages, String[] emails, int base);
}
