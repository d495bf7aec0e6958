package com.dallevio.lastminute.model;

import android.util.Log;

import com.dallevio.lastminute.util.JSONable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads one offer of the server's list: {"_id": {"$oid": ...}, "price", "oldPrice",
 * "lastMinute", "negotiationType", "establishment": {...}}.
 */
public class OfferJSONParser implements JSONable<Offer> {

	/**
	 * Parsing only; there is no offer to write.
	 */
	@Override
	public String toJSON() {
		return null;
	}

	/**
	 * Malformed input is logged and gives null.
	 */
	@Override
	public Offer fromJSON(String src, Class<Offer> clazz) {
		try {
			JSONObject json = new JSONObject(src);
			Offer offer = new Offer();
			offer.setId(json.getJSONObject("_id").getString("$oid"));
			offer.setPrice(json.getDouble("price"));
			offer.setOldPrice(json.getDouble("oldPrice"));
			offer.setLastMinute(json.getBoolean("lastMinute"));
			offer.setNegotiationType(Offer.NegotiationType.valueOf(json.getString("negotiationType")));
			offer.setEstablishment(EstablishmentJSONParser.parse(json.getJSONObject("establishment")));
			return offer;
		} catch (JSONException e) {
			Log.w("OfferJSONParser.fromJSON", "JSONException", e);
		}
		return null;
	}
}
