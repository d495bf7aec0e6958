/*
 * Stand-in for Google Maps' com.google.android.gms.maps.CameraUpdate (the real library cannot be
 * had here): a camera move to a target at a zoom level.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

	private final LatLng target;
	private final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
