/*
 * Stand-in for Google Maps' com.google.android.gms.maps.model.BitmapDescriptorFactory (the real
 * library cannot be had here).
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor();
	}
}
