package br.com.lorleno.hotelasap.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.lorleno.hotelasap.R;

import java.util.List;

/**
 * Uma pagina por foto do estabelecimento. Nada e baixado: cada pagina mostra uma imagem padrao e
 * leva o endereco da foto como descricao.
 */
public class ImageReservationPagerAdapter extends FragmentStatePagerAdapter {

	private final List<String> pictures;

	public ImageReservationPagerAdapter(FragmentManager fragmentManager, List<String> pictures) {
		super(fragmentManager);
		this.pictures = pictures;
	}

	@Override
	public Fragment getItem(int position) {
		return PictureFragment.newInstance(pictures.get(position));
	}

	@Override
	public int getCount() {
		return pictures.size();
	}

	public static class PictureFragment extends Fragment {
		private static final String PICTURE = "picture";

		public static PictureFragment newInstance(String picture) {
			Bundle args = new Bundle();
			args.putString(PICTURE, picture);
			PictureFragment fragment = new PictureFragment();
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.page_image_reservation, container, false);
			view.setContentDescription(getArguments().getString(PICTURE));
			return view;
		}
	}
}
