package com.dallevio.lastminute;

import android.content.Context;

import com.dallevio.lastminute.model.Errors;

import java.util.List;

/**
 * Callbacks of the LastMinute tasks. T is the type the request returns.
 */
public interface LastMinuteListener {

	/**
	 * Called last, on the UI thread, whatever the outcome.
	 */
	public interface OnCompletionListener<T> {
		public void onEvent(Context context);
	}

	/**
	 * Called at the start of the background work, off the UI thread.
	 */
	public interface OnBackgroundTaskListener<T> {
		public void onEvent(Context context);
	}

	public interface OnErrorListener<T> {
		public void onEvent(Context context, int status, Errors errors);
	}

	public interface OnSuccessListener<T> {
		public void onEvent(Context context, List<T> result);
	}

	/**
	 * Called after the task with its result, before the success or error listener.
	 */
	public interface OnPostTaskListener<T> {
		public void onEvent(Context context, List<T> result);
	}

	/**
	 * Called when a ticket waits for its BCash payment.
	 */
	public interface OnWaitPaymentListener<T> {
		public void onEvent(Context context, T result);
	}

	/**
	 * Called just before the BCash checkout of a ticket.
	 */
	public interface OnWaitCheckoutListener<T> {
		public void onEvent(Context context, T result);
	}
}
