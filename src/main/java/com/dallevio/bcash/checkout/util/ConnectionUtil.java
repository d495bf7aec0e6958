package com.dallevio.bcash.checkout.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionUtil {

	/**
	 * Returns true only when network type 0 or 1 (mobile or Wi-Fi in ConnectivityManager) is
	 * CONNECTED. Every other state yields false.
	 */
	final static boolean isInternetOn(Context context) {

		boolean connected = false;

		ConnectivityManager connec = (ConnectivityManager) context
		.getSystemService(Context.CONNECTIVITY_SERVICE);

		// ARE WE CONNECTED TO THE NET
		if (state(connec, ConnectivityManager.TYPE_MOBILE) == NetworkInfo.State.CONNECTED
				|| state(connec, ConnectivityManager.TYPE_WIFI) == NetworkInfo.State.CONNECTED) {
			connected = true;

		} else if (state(connec, ConnectivityManager.TYPE_MOBILE) == NetworkInfo.State.DISCONNECTED
				|| state(connec, ConnectivityManager.TYPE_WIFI) == NetworkInfo.State.DISCONNECTED) {

			connected = false;
		}

		return connected;

	}

	// A type the device lacks (no mobile radio, say) has no network info and counts as UNKNOWN.
	private static NetworkInfo.State state(ConnectivityManager connec, int type) {
		NetworkInfo info = connec.getNetworkInfo(type);
		return info == null ? NetworkInfo.State.UNKNOWN : info.getState();
	}
}
