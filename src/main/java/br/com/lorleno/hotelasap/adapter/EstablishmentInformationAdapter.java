package br.com.lorleno.hotelasap.adapter;

import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.lorleno.hotelasap.R;
import br.com.lorleno.hotelasap.activity.EstablishmentActivity;

import java.util.List;

/**
 * Preenche o bloco de uma informacao do estabelecimento: o construtor acrescenta ao bloco uma
 * linha por detalhe, na ordem da lista.
 */
public class EstablishmentInformationAdapter {

	public EstablishmentInformationAdapter(EstablishmentActivity activity, List<String> details, LinearLayout block) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		for (String detail : details) {
			TextView row = (TextView) inflater.inflate(R.layout.row_establishment_info_detail, block, false);
			row.setText(detail);
			block.addView(row);
		}
	}
}
