/*
 * Stand-in for Google Play services' com.google.android.gms.location.LocationClient (the real
 * library cannot be had here): connect() never fails and reports onConnected on the main looper
 * (unless disconnect() comes first); the last location is the platform LocationManager's newest
 * last known fix of any provider (null when there is none).
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesClient;

public class LocationClient implements GooglePlayServicesClient {

	private final Context context;
	private final ConnectionCallbacks connectionCallbacks;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable onConnected = new Runnable() {
		@Override
		public void run() {
			connectionCallbacks.onConnected(null);
		}
	};

	public LocationClient(Context context, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedListener) {
		this.context = context;
		this.connectionCallbacks = connectionCallbacks;
	}

	@Override
	public void connect() {
		handler.post(onConnected);
	}

	@Override
	public void disconnect() {
		handler.removeCallbacks(onConnected);
	}

	public Location getLastLocation() {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location last = null;
		for (String provider : locationManager.getAllProviders()) {
			Location location = locationManager.getLastKnownLocation(provider);
			if (location != null && (last == null || location.getTime() > last.getTime())) {
				last = location;
			}
		}
		Log.d("LocationClient.getLastLocation", "last location " + last);
		return last;
	}
}
