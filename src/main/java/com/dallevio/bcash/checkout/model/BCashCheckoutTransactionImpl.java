/*
 * Read-only value built in one step by BCashCheckoutImpl.checkout() from a 2xx answer. It has no
 * setters, so its fields never change after construction. Strings that were missing in the answer
 * arrive as "" rather than null, because checkout() reads them with optString.
 */
package com.dallevio.bcash.checkout.model;

/**
 * A transaction as BCash answered it.
 */
public class BCashCheckoutTransactionImpl implements BCashCheckoutTransaction {

	private String id;
	private String orderId;
	private BCashCheckoutTransactionStatus status;
	private String statusDescription;
	private String paymentLink;

	/**
	 * All four String parameters are positional, so swapping id, orderId, statusDescription or
	 * paymentLink would compile without error. The order used must match the order in checkout().
	 */
	public BCashCheckoutTransactionImpl(String id, String orderId, BCashCheckoutTransactionStatus status, String statusDescription, String paymentLink) {
		this.id = id;
		this.orderId = orderId;
		this.status = status;
		this.statusDescription = statusDescription;
		this.paymentLink = paymentLink;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getOrderId() {
		return orderId;
	}

	@Override
	public BCashCheckoutTransactionStatus getStatus() {
		return status;
	}

	@Override
	public String getStatusDescription() {
		return statusDescription;
	}

	@Override
	public String getPaymentLink() {
		return paymentLink;
	}

	@Override
	public String toString() {
		return "BCashCheckoutTransaction [id=" + id + ", orderId=" + orderId + ", status=" + status
				+ ", statusDescription=" + statusDescription + ", paymentLink=" + paymentLink + "]";
	}
}
