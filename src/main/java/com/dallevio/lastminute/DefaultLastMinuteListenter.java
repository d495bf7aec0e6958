package com.dallevio.lastminute;

import android.content.Context;
import android.util.Log;

/**
 * Listeners for callers that need no handling of their own.
 */
public class DefaultLastMinuteListenter {

	/**
	 * Only logs that the task finished.
	 */
	public static class DefaultOnCompletionListener<T> implements LastMinuteListener.OnCompletionListener<T> {
		@Override
		public void onEvent(Context context) {
			Log.d("lmd.DefaultOnCompletionListener", "task completed");
		}
	}
}
