package br.com.lorleno.hotelasap.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.analytics.tracking.android.Tracker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One tracker for the whole process, made by HotelAsapApplication. The static senders hand every
 * hit to it.
 */
public class GoogleAnalyticsManager {

	private static Tracker tracker;

	public GoogleAnalyticsManager(Context context) {
		tracker = new Tracker(context.getPackageName());
	}

	/**
	 * The cohort is the date of the first run, kept in the app's preferences from that run on.
	 */
	public void registerCohort(Activity activity) {
		SharedPreferences preferences = activity.getSharedPreferences("analytics", Context.MODE_PRIVATE);
		if (!preferences.contains("firstRun")) {
			preferences.edit().putLong("firstRun", System.currentTimeMillis()).commit();
		}
		Date firstRun = new Date(preferences.getLong("firstRun", 0));
		tracker.setCohort(new SimpleDateFormat("yyyyMMdd", Locale.US).format(firstRun));
	}

	public static void sendView(String screen) {
		tracker.sendView(screen);
	}

	public static void sendEvent(String category, String action) {
		tracker.sendEvent(category, action, null);
	}

	public static void sendEvent(String category, String action, String label) {
		tracker.sendEvent(category, action, label);
	}

	public static void sendTrackEcommerce(String transactionId, String name, String sku, double price, long quantity) {
		tracker.sendTransaction(transactionId, name, sku, price, quantity);
	}
}
