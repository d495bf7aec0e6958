/*
 * Stand-in for Google Maps' com.google.android.gms.maps.model.Marker (the real library cannot be
 * had here): a marker placed on a GoogleMap. The stand-in map shows no info windows.
 */
package com.google.android.gms.maps.model;

public final class Marker {

	private final MarkerOptions options;

	public Marker(MarkerOptions options) {
		this.options = options;
	}

	public String getTitle() {
		return options.getTitle();
	}

	public String getSnippet() {
		return options.getSnippet();
	}

	public void hideInfoWindow() {
	}
}
