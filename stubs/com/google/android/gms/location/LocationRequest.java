/*
 * Stand-in for Google Play services' com.google.android.gms.location.LocationRequest (the real
 * library cannot be had here): takes the quality of service asked for location updates. Nothing
 * reads it: the stand-in LocationClient gives the last known fix.
 */
package com.google.android.gms.location;

public class LocationRequest {

	public static final int PRIORITY_HIGH_ACCURACY = 100;

	public static LocationRequest create() {
		return new LocationRequest();
	}

	public LocationRequest setPriority(int priority) {
		return this;
	}

	public LocationRequest setInterval(long millis) {
		return this;
	}

	public LocationRequest setFastestInterval(long millis) {
		return this;
	}

	public LocationRequest setExpirationTime(long millis) {
		return this;
	}

	public LocationRequest setExpirationDuration(long millis) {
		return this;
	}
}
