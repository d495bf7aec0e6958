/*
 * Shows one Ticket per row_ticket row. The hotel name and dates come from the ticket's Item, and
 * the reservation code comes from the ticket itself. Rows are recycled through convertView, and
 * each field is overwritten on every call.
 */
package br.com.lorleno.hotelasap.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.lorleno.hotelasap.R;
import br.com.lorleno.hotelasap.utils.ConvertUtils;

import com.dallevio.lastminute.model.Item;
import com.dallevio.lastminute.model.Ticket;

import java.util.List;

/**
 * Uma linha por reserva: hotel, codigo da reserva, checkin e checkout.
 */
public class TicketAdapter extends ArrayAdapter<Ticket> {

	public TicketAdapter(Context context, List<Ticket> tickets) {
		// The resource given to super is not used for inflation, since getView inflates row_ticket
		// itself.
		super(context, R.layout.row_ticket, tickets);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// Only when there is no view to reuse.
			view = LayoutInflater.from(getContext()).inflate(R.layout.row_ticket, parent, false);
		}

		Ticket ticket = getItem(position);
		// Holds the establishment and the stay dates; the dates are shown as dd/MM/yyyy.
		Item item = ticket.getItem();

		((TextView) view.findViewById(R.id.row_ticket_hotel_name)).setText(item.getEstablishment().getName());
		((TextView) view.findViewById(R.id.row_ticket_code)).setText(ticket.getSourceCode());
		((TextView) view.findViewById(R.id.row_ticket_checkin)).setText(ConvertUtils.getFormatDate(item.getCheckin()));
		((TextView) view.findViewById(R.id.row_ticket_checkout)).setText(ConvertUtils.getFormatDate(item.getCheckout()));

		return view;
	}
}
