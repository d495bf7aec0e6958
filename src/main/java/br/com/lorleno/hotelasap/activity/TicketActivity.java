/*
 * Lists the user's saved bookings, read from the content provider's ticket table. Rows come
 * highest ID first, and each row's JSON column is parsed into a Ticket. Tapping a booking opens
 * MapTicketActivity with its establishment and records an analytics event named after it.
 */
package br.com.lorleno.hotelasap.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import br.com.lorleno.hotelasap.R;
import br.com.lorleno.hotelasap.adapter.TicketAdapter;
import br.com.lorleno.hotelasap.analytics.GoogleAnalyticsManager;
import br.com.lorleno.hotelasap.data.provider.HotelAsapContent;
import br.com.lorleno.hotelasap.utils.ConvertUtils;
import br.com.lorleno.hotelasap.widget.TypefaceSpan;

import com.dallevio.lastminute.model.Ticket;
import com.dallevio.lastminute.util.JSONSerializer;

import java.util.ArrayList;
import java.util.List;

public class TicketActivity extends ListActivity implements AdapterView.OnItemClickListener {
	
	private List<Ticket> tickets;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		createActionBar();
		// Must run before the adapter is built, since the adapter takes the tickets list.
		createTickets();
		TicketAdapter ticketAdapter = new TicketAdapter(this, tickets);
		setListAdapter(ticketAdapter);
		getListView().setDivider(getResources().getDrawable(R.drawable.divider_horizontal));
		getListView().setOnItemClickListener(this);
	}
	
	public void createActionBar() {
		getActionBar().setTitle(TypefaceSpan.getSpannableString(this, getResources().getString(R.string.minhas_reservas), "ChaletLondonNineteenEighty.otf"));
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	public void createTickets() {
		// Sorting on ID DESC puts the highest ID first in the list.
		Cursor query = this.getContentResolver().query(HotelAsapContent.Ticket.CONTENT_URI, HotelAsapContent.Ticket.PROJECTION, null, null, HotelAsapContent.Ticket.Columns.ID.getName() + " DESC");
		tickets = new ArrayList<Ticket>();
		while (query.moveToNext()) {
			Ticket ticket = new Ticket();
			String json = query.getString(HotelAsapContent.Ticket.Columns.JSON.getIndex());
			// The empty Ticket only seeds the serializer; the parsed object returned replaces it.
			ticket = new JSONSerializer<Ticket>(ticket).fromJSON(json, Ticket.class);
			tickets.add(ticket);
		}
		// The cursor can be closed once every row is parsed, because the list holds its own Ticket
		// objects.
		query.close();
	}

	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalyticsManager.sendView("minhasreservas");
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Ticket ticket = (Ticket) parent.getItemAtPosition(position);
		Intent intent = new Intent(this, MapTicketActivity.class);
		intent.putExtra("establishment", ticket.getItem().getEstablishment());
		startActivity(intent);
		// The normalized establishment name is appended to "reserva" to form the event action.
		String ename = ConvertUtils.normalizeString(ticket.getItem().getEstablishment().getName());
		GoogleAnalyticsManager.sendEvent("minhasreservas", "reserva" + ename, "verstatus");
	}

}
