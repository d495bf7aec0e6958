/*
 * Builds one BCash credit card checkout, sends it and reports the outcome through optional
 * callbacks. The fluent setters only store the buyer, service, card, dependent transactions,
 * configuration pairs and listeners on the instance. checkout() then reads all of them once to
 * fill the JSON adapter, so every setter must run before it. checkout() posts the request and
 * turns the answer into either a transaction or an Errors list. At most one of the success or
 * error listeners runs, when set, and the completion listener runs after it.
 */
package com.dallevio.bcash.checkout;

import android.text.TextUtils;
import android.util.Log;

import com.dallevio.bcash.checkout.model.BCashCheckoutBuyer;
import com.dallevio.bcash.checkout.model.BCashCheckoutCreditCard;
import com.dallevio.bcash.checkout.model.BCashCheckoutDependentTransaction;
import com.dallevio.bcash.checkout.model.BCashCheckoutTransaction;
import com.dallevio.bcash.checkout.model.BCashCheckoutTransaction.BCashCheckoutTransactionStatus;
import com.dallevio.bcash.checkout.model.BCashCheckoutTransactionImpl;
import com.dallevio.bcash.checkout.model.Errors;
import com.dallevio.bcash.checkout.util.BCashCheckoutJSONAdapter;
import com.dallevio.bcash.checkout.util.HttpRequestClient;
import com.dallevio.bcash.checkout.util.HttpResponseEntity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Consts;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates a credit card transaction on BCash. checkout() posts in the calling thread and calls the
 * listeners before it returns.
 *
 * Request: a form post with the field "data" holding BCashCheckoutJSONAdapter's JSON, and the
 * consumer key in the header "Authorization: OAuth key".
 * Answer: on 2xx {"transaction", "orderId", "status" (a BCashCheckoutTransactionStatus code),
 * "descriptionStatus", "paymentLink"}; otherwise {"errors":[{"code", "message"}]} with
 * URL-encoded messages.
 */
public class BCashCheckoutImpl {

	private static final String TAG = "BCCheckout";

	/**
	 * Starts as an empty array so lookups work before config(NameValuePair[]) is called. A null
	 * array must not be passed there, because config(String) loops over it without a check; null
	 * entries inside the array are fine.
	 */
	private NameValuePair[] configs = new NameValuePair[0];
	private BCashCheckoutDependentTransaction[] dependentTransactions;
	private BCashCheckoutBuyer buyer;
	private BCashCheckoutService service;
	private BCashCheckoutCreditCard creditCard;
	private BCashCheckoutListener.BCashCheckoutCompletionListen completionListen;
	private BCashCheckoutListener.BCashCheckoutErrorListen errorListen;
	private BCashCheckoutListener.BCashCheckoutSuccessListen successListen;

	/**
	 * Pairs read: "sellerMail", "consumerKey" (Settings' key when missing) and "host" (the
	 * Settings host when missing or empty).
	 */
	public BCashCheckoutImpl config(NameValuePair[] c) {
		configs = c;
		return this;
	}

	public BCashCheckoutImpl andDependentTransactions(BCashCheckoutDependentTransaction[] t) {
		dependentTransactions = t;
		return this;
	}

	public BCashCheckoutImpl forBuyer(BCashCheckoutBuyer b) {
		buyer = b;
		return this;
	}

	public BCashCheckoutImpl forService(BCashCheckoutService s) {
		service = s;
		return this;
	}

	public BCashCheckoutImpl withCreditCard(BCashCheckoutCreditCard cc) {
		creditCard = cc;
		return this;
	}

	public BCashCheckoutImpl onComplete(BCashCheckoutListener.BCashCheckoutCompletionListen l) {
		completionListen = l;
		return this;
	}

	public BCashCheckoutImpl onError(BCashCheckoutListener.BCashCheckoutErrorListen l) {
		errorListen = l;
		return this;
	}

	public BCashCheckoutImpl onSuccess(BCashCheckoutListener.BCashCheckoutSuccessListen l) {
		successListen = l;
		return this;
	}

	/**
	 * Linear search that returns the value of the first pair with a matching name, so with
	 * duplicate names the earlier one wins. It returns null when no pair matches, and that null is
	 * what the fallbacks in checkout() test for.
	 */
	private String config(String name) {
		for (NameValuePair nvp : configs) {
			if (nvp != null && name.equals(nvp.getName())) return nvp.getValue();
		}
		return null;
	}

	/**
	 * Only Success and Finished count as paid; waiting, canceled and error transactions do not.
	 */
	private boolean paid(BCashCheckoutTransaction t) {
		// Used twice in checkout(): to decide whether a 2xx answer still gets an error entry, and
		// to choose between the success and error listeners.
		return t.getStatus() == BCashCheckoutTransactionStatus.BcashCheckoutTransactionSuccess
				|| t.getStatus() == BCashCheckoutTransactionStatus.BcashCheckoutTransactionFinished;
	}

	/**
	 * Errors hold messages URL-encoded, as BCash sends them (Errors.Error decodes them).
	 */
	private String encode(String s) {
		// URLEncoder turns spaces into '+' and other characters into UTF-8 escapes, e.g. "Não
		// pago" becomes "N%C3%A3o+pago". Every Java platform must support UTF-8, so the fallback
		// of returning s unchanged should not be reached.
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	/**
	 * Does all the work in the calling thread: build, post, parse, notify. Only JSONException is
	 * caught here; any exception from the post itself reaches the caller, and in that case no
	 * listener runs.
	 */
	public void checkout() {
		BCashCheckoutJSONAdapter adapter = new BCashCheckoutJSONAdapter();
		adapter.sellerMail = config("sellerMail");
		adapter.transactions = dependentTransactions;
		adapter.service = service;
		adapter.ccard = creditCard;
		adapter.buyer = buyer;

		// A missing or empty configured key both fall back to the default key.
		String consumerKey = config("consumerKey");
		if (TextUtils.isEmpty(consumerKey)) consumerKey = Settings.PROD.getOAuthConsumerKey();
		List<NameValuePair> headers = new ArrayList<NameValuePair>();
		// The header value is "OAuth " followed by the key, e.g. "OAuth abc123".
		headers.add(new BasicNameValuePair("Authorization", "OAuth " + consumerKey));

		List<NameValuePair> form = new ArrayList<NameValuePair>();
		// The whole JSON document travels as a single form field, so the body looks like
		// "data=%7B%22...".
		form.add(new BasicNameValuePair("data", adapter.json()));

		String url = Settings.PROD.checkout(config("host"));
		HttpResponseEntity response = new HttpRequestClient().postRequest(url, new UrlEncodedFormEntity(form, Consts.UTF_8), headers);

		// Stays null for non-2xx answers and for unreadable bodies, so the completion listener
		// must accept a null transaction.
		BCashCheckoutTransaction transaction = null;
		Errors errors = new Errors();
		try {
			// The body is parsed before the status is checked because both success and error
			// answers are JSON objects; a body that is not a JSON object jumps straight to the
			// catch.
			JSONObject json = new JSONObject(response.entity);
			if (response.success()) {
				// getInt throws when "status" is missing or not a number, which lands in the catch
				// with no transaction. The other fields use optString, so when they are missing
				// they become "" rather than null.
				int status = json.getInt("status");
				transaction = new BCashCheckoutTransactionImpl(json.optString("transaction"), json.optString("orderId"),
						BCashCheckoutTransactionStatus.getByCode(status), json.optString("descriptionStatus"), json.optString("paymentLink"));
				// A 2xx answer with an unpaid status, e.g. waiting, still records an error whose
				// code is the BCash status code. The error listener then receives the HTTP code,
				// e.g. 200, as its first argument.
				if (!paid(transaction)) {
					errors.getErrors().add(new Errors.Error(status, encode(transaction.getStatusDescription())));
				}
			} else {
				JSONArray array = json.getJSONArray("errors");
				for (int i = 0; i < array.length(); i++) {
					JSONObject e = array.getJSONObject(i);
					// A missing "code" falls back to the HTTP status, e.g. {"message":"x"} on a
					// 400 gives Error(400, "x"). The message is stored as sent, already
					// URL-encoded, and is not encoded again.
					errors.getErrors().add(new Errors.Error(e.optInt("code", response.statusCode), e.optString("message")));
				}
			}
		} catch (JSONException e) {
			Log.w(TAG, "unreadable answer", e);
			// The raw body becomes the message, encoded so that Errors.Error's decoding gives it
			// back as received. An empty body becomes "BCash HTTP 502" for a 502 answer.
			errors.getErrors().add(new Errors.Error(response.statusCode,
					encode(TextUtils.isEmpty(response.entity) ? "BCash HTTP " + response.statusCode : response.entity)));
		}
		Log.d(TAG, "status " + response.statusCode + " transaction " + (transaction == null ? null : transaction.getStatus()));

		// If the transaction is paid but no success listener is set, the error listener is not
		// called either.
		if (transaction != null && paid(transaction)) {
			if (successListen != null) successListen.onSuccess(transaction);
		} else if (errorListen != null) {
			errorListen.onError(response.statusCode, errors);
		}
		// Runs after either outcome, with a null transaction when none was parsed.
		if (completionListen != null) completionListen.onComplete(transaction, response.statusCode);
	}
}
