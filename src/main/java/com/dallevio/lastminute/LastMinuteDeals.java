/*
 * Contract for a chainable LastMinute request. Each with/on method returns the request itself, so
 * calls chain until one of get, create or checkout is called with a Context. The type parameter T
 * ties the completion, error, background, post-task and success listeners to the request's result
 * type. The two wait listeners are always typed with Ticket, whatever T is.
 */
package com.dallevio.lastminute;

import android.content.Context;

import com.dallevio.bcash.checkout.model.BCashCheckoutBuyer;
import com.dallevio.lastminute.LastMinuteListener.OnBackgroundTaskListener;
import com.dallevio.lastminute.LastMinuteListener.OnCompletionListener;
import com.dallevio.lastminute.LastMinuteListener.OnErrorListener;
import com.dallevio.lastminute.LastMinuteListener.OnPostTaskListener;
import com.dallevio.lastminute.LastMinuteListener.OnSuccessListener;
import com.dallevio.lastminute.LastMinuteListener.OnWaitCheckoutListener;
import com.dallevio.lastminute.LastMinuteListener.OnWaitPaymentListener;
import com.dallevio.lastminute.model.CreditCard;
import com.dallevio.lastminute.model.ShoppingCart;
import com.dallevio.lastminute.model.Ticket;

/**
 * A request to the LastMinute API. The with/on methods set it up and return it, then get,
 * create or checkout runs it in the background.
 */
public interface LastMinuteDeals<T> {

	/**
	 * The three run methods return nothing, so results can only reach the caller through listeners
	 * that were set beforehand.
	 */
	public void get(Context context);

	public void create(Context context);

	public void checkout(Context context);

	/**
	 * The time is given in whole seconds as an int.
	 */
	public LastMinuteDeals<T> sleepTaskInSeconds(int seconds);

	public LastMinuteDeals<T> withLorlenoAuthToken(String oAuthToken);

	public LastMinuteDeals<T> withRegion(String code);

	public LastMinuteDeals<T> withCreditCard(CreditCard ccard);

	/**
	 * Takes boxed Doubles, so the coordinates can be passed as null references.
	 */
	public LastMinuteDeals<T> withLocation(Double latitude, Double longitude);

	public LastMinuteDeals<T> withShoppingCart(ShoppingCart shoppingCart);

	public LastMinuteDeals<T> withBuyer(BCashCheckoutBuyer buyer);

	public LastMinuteDeals<T> offset(int offset, int limit);

	/**
	 * OnCompletionListener carries only the Context, so any result has to come from the success or
	 * post-task listeners.
	 */
	public LastMinuteDeals<T> onComplete(OnCompletionListener<T> listener);

	public LastMinuteDeals<T> onError(OnErrorListener<T> listener);

	public LastMinuteDeals<T> onBackgroundTask(OnBackgroundTaskListener<T> listener);

	public LastMinuteDeals<T> onPostExecuteTask(OnPostTaskListener<T> listener);

	public LastMinuteDeals<T> onSuccess(OnSuccessListener<T> listener);

	/**
	 * Typed with Ticket instead of T because these events carry one ticket rather than a List<T>.
	 */
	public LastMinuteDeals<T> onWaitPayment(OnWaitPaymentListener<Ticket> l);

	public LastMinuteDeals<T> onWaitCheckout(OnWaitCheckoutListener<Ticket> l);
}
