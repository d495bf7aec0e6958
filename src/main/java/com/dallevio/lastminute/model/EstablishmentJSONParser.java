/*
 * Turns one server JSON object into an Establishment; nothing here writes JSON. parse() is
 * package-visible so that other parsers can read establishments nested inside offers and shopping
 * carts. Required keys are read with get*, so one missing key aborts the whole object. fromJSON
 * logs that failure and gives null instead.
 */
package com.dallevio.lastminute.model;

import android.util.Log;

import com.dallevio.lastminute.util.JSONable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the server's establishment JSON. The id arrives as {"$oid": ...}, the position as
 * [lng, lat]; address, pictures and infos are required.
 */
public class EstablishmentJSONParser implements JSONable<Establishment> {

	/**
	 * Parsing only; there is no establishment to write.
	 */
	@Override
	public String toJSON() {
		return null;
	}

	/**
	 * Malformed input is logged and gives null.
	 */
	@Override
	public Establishment fromJSON(String src, Class<Establishment> clazz) {
		try {
			// The JSONObject constructor throws JSONException for text that is not a JSON object,
			// such as an array, and that leads to the null return.
			return parse(new JSONObject(src));
		} catch (JSONException e) {
			Log.w("EstablishmentJSONParser.fromJSON", "JSONException", e);
		}
		return null;
	}

	/**
	 * Also reads the establishment nested in offers and shopping carts.
	 */
	static Establishment parse(JSONObject json) throws JSONException {
		Establishment establishment = new Establishment();
		// {"_id":{"$oid":"abc"}} gives the id "abc"; a plain string "_id" would throw.
		establishment.setId(json.getJSONObject("_id").getString("$oid"));
		establishment.setCode(json.getString("code"));
		establishment.setDisplayId(json.getString("displayId"));
		establishment.setName(json.getString("name"));
		establishment.setDescription(json.getString("description"));
		// optJSONArray gives null when "position" is missing or is not an array, so position
		// problems do not throw here; RegionJSONParser.position receives that null.
		establishment.setPosition(RegionJSONParser.position(json.optJSONArray("position")));

		// Each of the five address keys is required; if one is missing the establishment is lost,
		// and fromJSON returns null.
		JSONObject _address = json.getJSONObject("address");
		Establishment.Address address = new Establishment.Address();
		address.setStreetName(_address.getString("streetName"));
		address.setNumber(_address.getString("number"));
		address.setNeighborhood(_address.getString("neighborhood"));
		address.setCity(_address.getString("city"));
		address.setState(_address.getString("state"));
		establishment.setAddress(address);

		// An empty "pictures" array gives an empty list, not null.
		establishment.setPictures(strings(json.getJSONArray("pictures")));

		JSONArray _infos = json.getJSONArray("infos");
		List<Info> infos = new ArrayList<Info>();
		// Every info must have a "title" and a "details" array, and the infos keep their array
		// order.
		for (int i = 0; i < _infos.length(); i++) {
			JSONObject _info = _infos.getJSONObject(i);
			Info info = new Info();
			info.setTitle(_info.getString("title"));
			info.setDetails(strings(_info.getJSONArray("details")));
			infos.add(info);
		}
		establishment.setInfos(infos);
		return establishment;
	}

	/**
	 * Copies the array in order; an empty array gives an empty list, never null.
	 */
	private static List<String> strings(JSONArray array) throws JSONException {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getString(i));
		}
		return list;
	}
}
