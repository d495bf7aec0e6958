/*
 * Stand-in for Google Maps' com.google.android.gms.maps.CameraUpdate (the real library cannot be
 * had here): a camera move. The stand-in map has no camera, so it holds nothing.
 */
package com.google.android.gms.maps;

public final class CameraUpdate {

	CameraUpdate() {
	}
}
