/*
 * Stand-in for Google Maps' com.google.android.gms.maps.model.BitmapDescriptor (the real library
 * cannot be had here): a marker's image. The stand-in map draws no markers, so it holds nothing.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	BitmapDescriptor() {
	}
}
