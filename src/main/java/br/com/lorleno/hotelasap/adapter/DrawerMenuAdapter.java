package br.com.lorleno.hotelasap.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.lorleno.hotelasap.menu.OptionsDrawerMenu;

/**
 * Uma linha por opcao de {@link OptionsDrawerMenu}, na ordem de declaracao: o titulo com o icone
 * a esquerda.
 */
public class DrawerMenuAdapter extends ArrayAdapter<OptionsDrawerMenu> {

	public DrawerMenuAdapter(Context context, int resource) {
		super(context, resource, OptionsDrawerMenu.values());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) super.getView(position, convertView, parent);
		OptionsDrawerMenu option = getItem(position);
		view.setText(option.getTitle(getContext()));
		view.setCompoundDrawablesWithIntrinsicBounds(option.getDrawableId(), 0, 0, 0);
		return view;
	}
}
