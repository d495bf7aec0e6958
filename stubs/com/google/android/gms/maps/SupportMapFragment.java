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

public class SupportMapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return map.createView(inflater.getContext());
	}

	public GoogleMap getMap() {
		return map;
	}
}
