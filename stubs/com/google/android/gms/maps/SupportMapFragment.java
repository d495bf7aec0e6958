/*
 * Stand-in for Google Maps' com.google.android.gms.maps.SupportMapFragment (the real library
 * cannot be had here): a support Fragment holding a GoogleMap stand-in; its view is a plain
 * TextView listing the markers' titles.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SupportMapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView view = new TextView(inflater.getContext());
		map.setView(view);
		return view;
	}

	public GoogleMap getMap() {
		return map;
	}
}
