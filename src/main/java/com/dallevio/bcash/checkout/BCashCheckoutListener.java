package com.dallevio.bcash.checkout;

import com.dallevio.bcash.checkout.model.BCashCheckoutTransaction;
import com.dallevio.bcash.checkout.model.Errors;

/**
 * Callbacks of BCashCheckoutImpl.checkout(). They run in the thread that called checkout().
 */
public interface BCashCheckoutListener {

	/**
	 * Called after every checkout. The transaction is null when BCash answered no transaction.
	 */
	public interface BCashCheckoutCompletionListen {
		public void onComplete(BCashCheckoutTransaction trans, int statusCode);
	}

	/**
	 * Called when the checkout failed or the transaction was not paid.
	 */
	public interface BCashCheckoutErrorListen {
		public void onError(int statusCode, Errors errors);
	}

	/**
	 * Called only for a paid transaction (Success or Finished).
	 */
	public interface BCashCheckoutSuccessListen {
		public void onSuccess(BCashCheckoutTransaction trans);
	}
}
