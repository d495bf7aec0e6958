/*
 * Builds the row view for each Offer in an endless list; the base class holds the list, the
 * ListView and the paging callback, and passes the offer for the position. A convertView that is
 * handed in is reused, so every optional field is set shown or hidden on each call.
 */
package br.com.lorleno.hotelasap.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import br.com.lorleno.hotelasap.R;
import br.com.lorleno.hotelasap.activity.OffersActivity;
import br.com.lorleno.hotelasap.utils.ConvertUtils;
import br.com.lorleno.hotelasap.widget.listendlessadapter.adapter.ListEndlessAdapter;
import br.com.lorleno.hotelasap.widget.listendlessadapter.callback.CallbackEndlessAdapter;

import com.dallevio.lastminute.model.Offer;

import java.util.List;

/**
 * Uma linha por oferta: nome do hotel, preco e desconto; as ofertas lastminute sao marcadas.
 * Novas paginas sao pedidas ao callback quando a linha de carregamento aparece.
 */
public class OffersAdapter extends ListEndlessAdapter<Offer> {

	/**
	 * Used as the inflater context and as the source of the resources for the discount text.
	 */
	private final OffersActivity activity;

	public OffersAdapter(OffersActivity activity, ListView listView, List<Offer> offers, CallbackEndlessAdapter<Offer> callback) {
		super(listView, offers, callback);
		this.activity = activity;
	}

	@Override
	public View getView(int pos, Offer offer, View convertView, ViewGroup parent) {
		// A recycled row is filled again instead of inflating a new one.
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(activity).inflate(R.layout.row_offer, parent, false);
		}

		TextView hotelName = (TextView) view.findViewById(R.id.row_offer_hotel_name);
		TextView price = (TextView) view.findViewById(R.id.row_offer_price);
		TextView discount = (TextView) view.findViewById(R.id.row_offer_discount);
		TextView lastMinute = (TextView) view.findViewById(R.id.row_offer_last_minute);

		hotelName.setText(offer.getEstablishment().getName());
		// Formatted in the pt-BR style, e.g. 89.9 gives "R$ 89,90".
		price.setText(ConvertUtils.getStringPrice(offer));

		// Sem desconto, o campo nao aparece.
		if (offer.getDiscount() > 0) {
			discount.setText(ConvertUtils.getStringDiscount(activity.getResources(), offer));
			discount.setVisibility(View.VISIBLE);
		} else {
			discount.setVisibility(View.GONE);
		}

		// Both branches set the visibility, because a recycled row may still show the tag of the
		// offer it held before.
		if (offer.isLastMinute()) {
			lastMinute.setText(R.string.row_offer_last_minute);
			lastMinute.setVisibility(View.VISIBLE);
		} else {
			lastMinute.setVisibility(View.GONE);
		}

		return view;
	}
}
