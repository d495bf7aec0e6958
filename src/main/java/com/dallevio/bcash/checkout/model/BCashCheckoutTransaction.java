/*
 * Read-only contract for a created transaction, with a status enum that maps the service's numeric
 * status ids to constants and reports cancellation.
 */
package com.dallevio.bcash.checkout.model;

public interface BCashCheckoutTransaction {

	public enum BCashCheckoutTransactionStatus {
		BcashCheckoutTransactionWaitingPayment(1),
		BcashCheckoutTransactionWaitingRiskScore(2),
		BcashCheckoutTransactionSuccess(3),
		BcashCheckoutTransactionFinished(4),
		BcashCheckoutTransactionCanceled(5),
		BcashCheckoutTransactionError(7);

		private final int id;
		BCashCheckoutTransactionStatus(int id) { this.id = id; }

		/**
		 * Unknown ids, including 6, fall back to WaitingPayment.
		 */
		public static BCashCheckoutTransactionStatus getByCode(int c){
			for (BCashCheckoutTransactionStatus s: values()){
				if(c == s.id) return s;
			}
			return BcashCheckoutTransactionWaitingPayment;
		}

		/**
		 * True for both Canceled (5) and Error (7); every other status, including Success, returns
		 * false.
		 */
		public boolean canceled() {
			return this == BCashCheckoutTransactionStatus.BcashCheckoutTransactionCanceled || this == BCashCheckoutTransactionStatus.BcashCheckoutTransactionError;
		}
	}


	/*
	 * Transaction Data
	 */
	public String getId();
	public String getOrderId();
	public BCashCheckoutTransactionStatus getStatus();
	public String getStatusDescription();
	public String getPaymentLink();
}
