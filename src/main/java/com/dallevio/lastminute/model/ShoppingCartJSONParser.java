package com.dallevio.lastminute.model;

import android.util.Log;

import com.dallevio.lastminute.util.DateUtil;

import java.text.DateFormat;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the cart the server created: {"_id": {"$oid": ...}, "price": total, "item": [ {...} ]}.
 * Ids arrive as {"$oid": ...} and dates as {"$date": ...}, as in tickets. Only the first item is
 * kept.
 */
public class ShoppingCartJSONParser {

	/**
	 * Malformed input is logged and gives null.
	 */
	public ShoppingCart parser(String src) {
		try {
			JSONObject json = new JSONObject(src);
			DateFormat df = DateUtil.getISODate();
			ShoppingCart cart = new ShoppingCart();
			cart.setId(json.getJSONObject("_id").getString("$oid"));
			cart.setPrice(json.getDouble("price"));

			JSONObject _item = json.getJSONArray("item").getJSONObject(0);
			Item item = new Item();
			item.setId(_item.getJSONObject("_id").getString("$oid"));
			item.setOffer(_item.getJSONObject("offer").getString("$oid"));
			item.setEstablishment(EstablishmentJSONParser.parse(_item.getJSONObject("establishment")));
			item.setNegotiationType(Offer.NegotiationType.valueOf(_item.getString("negotiationType")));
			item.setDays(_item.getInt("days"));
			item.setCheckin(df.parse(_item.getJSONObject("checkin").getString("$date")));
			item.setCheckout(df.parse(_item.getJSONObject("checkout").getString("$date")));
			item.setPriceBeforeTaxes(_item.getDouble("priceBeforeTaxes"));
			item.setTaxes(_item.getDouble("taxes"));
			item.setPrice(_item.getDouble("price"));
			cart.setItem(item);
			return cart;
		} catch (JSONException e) {
			Log.w("ShoppingCartJSONParser.parser", "JSONException", e);
		} catch (ParseException e) {
			Log.w("ShoppingCartJSONParser.parser", "ParseException", e);
		}
		return null;
	}
}
