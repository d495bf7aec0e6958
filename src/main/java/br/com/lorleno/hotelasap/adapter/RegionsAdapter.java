package br.com.lorleno.hotelasap.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.lorleno.hotelasap.widget.TypefaceSpan;

import com.dallevio.lastminute.model.Region;

import java.util.List;

/**
 * Regioes do spinner do ActionBar. A regiao escolhida aparece com a fonte do aplicativo; a lista
 * aberta usa o layout de drop down definido por setDropDownViewResource.
 */
public class RegionsAdapter extends ArrayAdapter<Region> {

	public RegionsAdapter(Context context, int resource, List<Region> regions) {
		super(context, resource, regions);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setText(TypefaceSpan.getSpannableString(getContext(), getItem(position).getName(), "ChaletLondonNineteenEighty.otf"));
		return view;
	}
}
