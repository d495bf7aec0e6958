package com.dallevio.lastminute.model;

import android.util.Log;

import com.dallevio.lastminute.util.JSONable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads one region of the server's list: {"code": ..., "name": ..., "position": [lng, lat]}.
 */
public class RegionJSONParser implements JSONable<Region> {

	/**
	 * Parsing only; there is no region to write.
	 */
	@Override
	public String toJSON() {
		return null;
	}

	/**
	 * Malformed input is logged and gives null.
	 */
	@Override
	public Region fromJSON(String src, Class<Region> clazz) {
		try {
			JSONObject json = new JSONObject(src);
			Region region = new Region();
			region.setCode(json.getString("code"));
			region.setName(json.getString("name"));
			region.setPosition(position(json.optJSONArray("position")));
			return region;
		} catch (JSONException e) {
			Log.w("RegionJSONParser.fromJSON", "JSONException", e);
		}
		return null;
	}

	/**
	 * Positions travel as [lng, lat]; a missing one gives null.
	 */
	static Position position(JSONArray array) throws JSONException {
		if (array == null) {
			return null;
		}
		return new Position(array.getDouble(0), array.getDouble(1));
	}
}
