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
		if (connec.getNetworkInfo(0).getState() == NetworkInfo.State.CONNECTED
				|| connec.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED) {
			connected = true;

		} else if (connec.getNetworkInfo(0).getState() == NetworkInfo.State.DISCONNECTED
				|| connec.getNetworkInfo(1).getState() == NetworkInfo.State.DISCONNECTED) {

			connected = false;
		}

		return connected;

	}
}
