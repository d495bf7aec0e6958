/*
 * Stand-in for Google Maps' com.google.android.gms.maps.GoogleMap (the real library cannot be had
 * here): keeps the markers and shows the markers' titles, one a line, in
 * the view of the map fragment that owns it. There are no tiles and no taps: clickInfoWindow(Marker)
 * does what tapping a marker's info window does.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

	private final List<Marker> markers = new ArrayList<Marker>();
	private OnInfoWindowClickListener onInfoWindowClickListener;
	private TextView view;

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		showMarkers();
		return marker;
	}

	public void moveCamera(CameraUpdate update) {
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		this.onInfoWindowClickListener = listener;
	}

	public List<Marker> getMarkers() {
		return markers;
	}

	/**
	 * Tells the listener that the marker's info window was clicked, as a tap on it would.
	 */
	public void clickInfoWindow(Marker marker) {
		if (onInfoWindowClickListener != null) {
			onInfoWindowClickListener.onInfoWindowClick(marker);
		}
	}

	/**
	 * The view of the fragment that owns this map: the markers' titles, one a line.
	 */
	View createView(Context context) {
		view = new TextView(context);
		showMarkers();
		return view;
	}

	private void showMarkers() {
		if (view != null) {
			StringBuilder titles = new StringBuilder();
			for (Marker marker : markers) {
				if (titles.length() > 0) {
					titles.append('\n');
				}
				titles.append(marker.getTitle());
			}
			view.setText(titles);
		}
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}
}
