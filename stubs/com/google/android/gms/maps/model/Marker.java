/*
 * Stand-in for Google Maps' com.google.android.gms.maps.model.Marker (the real library cannot be
 * had here): a marker placed on a GoogleMap, whose info window opens when it is clicked
 * (GoogleMap.clickInfoWindow) and closes with hideInfoWindow().
 */
package com.google.android.gms.maps.model;

public final class Marker {

	private final MarkerOptions options;
	private boolean infoWindowShown;

	public Marker(MarkerOptions options) {
		this.options = options;
	}

	public LatLng getPosition() {
		return options.getPosition();
	}

	public String getTitle() {
		return options.getTitle();
	}

	public String getSnippet() {
		return options.getSnippet();
	}

	public BitmapDescriptor getIcon() {
		return options.getIcon();
	}

	public void showInfoWindow() {
		infoWindowShown = true;
	}

	public void hideInfoWindow() {
		infoWindowShown = false;
	}
}
