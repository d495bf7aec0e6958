package com.dallevio.lastminute.model;

import android.location.Location;

import java.io.Serializable;

/**
 * A point on the map. The API sends it as [lng, lat], so the constructor takes longitude first.
 * Only the two numbers are kept, so it maps through Gson; getLocation builds a new Location on
 * each call.
 */
public class Position implements Serializable {

	private static final long serialVersionUID = 1L;

	private double lng;
	private double lat;

	public Position(double lng, double lat) {
		this.lng = lng;
		this.lat = lat;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public Location getLocation() {
		Location location = new Location("lastminute");
		location.setLatitude(lat);
		location.setLongitude(lng);
		return location;
	}

	@Override
	public String toString() {
		return "Position [lng=" + lng + ", lat=" + lat + "]";
	}
}
