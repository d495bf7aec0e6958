/*
 * Stand-in for Google Maps' com.google.android.gms.maps.model.BitmapDescriptor (the real library
 * cannot be had here): names the drawable resource a marker is drawn with.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
