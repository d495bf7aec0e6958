/*
 * Turns a ticket's JSON text into a Ticket with its items and optional commissions, reading ids
 * and dates from nested objects keyed "$oid" and "$date". A missing required key, or a date that
 * DateUtil's ISO format rejects, makes fromJSON log a warning and return null instead of throwing,
 * so callers must check for null.
 */
package com.dallevio.lastminute.model;

import android.util.Log;

import com.dallevio.lastminute.util.DateUtil;
import com.dallevio.lastminute.util.JSONable;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketJSONParser implements JSONable<Ticket> {

	@Override
	public String toJSON() {
		return null;
	}

	@Override
	public Ticket fromJSON(String src, Class<Ticket> clazz) {
		try {
			JSONObject json = new JSONObject(src);
			DateFormat df = DateUtil.getISODate();
			String id = json.getJSONObject("_id").getString("$oid");
			json.getString("shoppingCart");
			Date created = df.parse(json.getJSONObject("dateCreated").getString(
					"$date"));
			Date lastModified = df.parse(json.getJSONObject("lastModified")
					.getString("$date"));
			// A status name that matches no Status constant, ignoring case, becomes UNKNOWN
			// instead of failing the parse.
			Ticket.Status status = Ticket.Status.getByName(json.getString("status"));
			double price = json.getDouble("price");
			
			Ticket ticket = new Ticket();
			ticket.setCreated(created);
			ticket.setId(id);
			ticket.setLastModified(lastModified);
			ticket.setStatus(status);
			ticket.setPrice(price);
			
			// The "item" array is required; an empty array yields a ticket with no items.
			JSONArray items = json.getJSONArray("item");
			for (int i = 0; i < items.length(); i++) {
				JSONObject _item = items.getJSONObject(i);
				Item item = new Item();

				item.setCheckin(df.parse(_item.getJSONObject("checkin").getString("$date")));
				item.setCheckout(df.parse(_item.getJSONObject("checkout").getString("$date")));
				item.setPrice(_item.getDouble("price"));
				item.setProvider(_item.getString("provider"));
				item.setOffer(_item.getJSONObject("offer").getString("$oid"));
				item.setSourceCode(_item.getString("code"));
				item.setId(_item.getJSONObject("_id").getString("$oid"));	
				// This works because getItems creates and stores a new list while the list is
				// empty, then returns that same list once it holds an item.
				ticket.getItems().add(item);
			}
			
			// Commissions are optional; without this key getCommissions returns null rather than
			// an empty list.
			if (json.has("commissioning")) {
				JSONArray array = json.getJSONArray("commissioning");
				for (int i = 0; i < array.length(); i++) {
					JSONObject _commission = array.getJSONObject(i);
					Ticket.Commission commission = new Ticket.Commission(
							_commission.getString("email"),
							_commission.getDouble("value")
							);
					ticket.addCommission(commission);
				}
			}
			
			return ticket;
		} catch (JSONException e) {
			Log.w("TicketJSONParser.fromJSON", "JSONException", e);
		} catch (ParseException e) {
			Log.w("TicketJSONParser.fromJSON", "ParseException", e);
		}
		return null;
	}

}
