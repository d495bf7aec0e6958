/*
 * A stand-in for Google Analytics (its Tracker): the service cannot be had here, so each hit is
 * logged with android.util.Log instead of being sent. It keeps the user's cohort and logs it with
 * every hit.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {

	private static final String TAG = "Analytics";

	private final String trackingId;
	private String cohort;

	public Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void setCohort(String cohort) {
		this.cohort = cohort;
	}

	public void sendView(String screen) {
		hit("view " + screen);
	}

	public void sendEvent(String category, String action, String label) {
		hit("event " + category + "/" + action + (label == null ? "" : "/" + label));
	}

	public void sendTransaction(String transactionId, String name, String sku, double price, long quantity) {
		hit("transaction " + transactionId + " item " + sku + " " + name + " " + price + " x " + quantity);
	}

	private void hit(String hit) {
		Log.d(TAG, trackingId + " cohort " + cohort + ": " + hit);
	}
}
