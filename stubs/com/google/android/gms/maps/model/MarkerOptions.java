/*
 * Stand-in for Google Maps' com.google.android.gms.maps.model.MarkerOptions (the real library
 * cannot be had here): what GoogleMap.addMarker builds a Marker from.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

	private String title;
	private String snippet;

	public MarkerOptions position(LatLng position) {
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}
}
