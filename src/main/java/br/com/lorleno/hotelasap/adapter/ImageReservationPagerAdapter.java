/*
 * Feeds a pager one PictureFragment per entry of the given list, in list order. Each fragment
 * carries its entry in its arguments Bundle, so the state pager adapter can drop a fragment and
 * later rebuild it from saved state. When the fragment's view is made, the entry becomes the
 * content description, and a PictureTask loads the address returned by Settings().picture for that
 * entry. The task decodes the image off the main thread and sets the bitmap on the page's
 * ImageView.
 */
package br.com.lorleno.hotelasap.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import br.com.lorleno.hotelasap.R;

import com.dallevio.lastminute.Settings;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * Uma pagina por foto do estabelecimento. Cada pagina leva o endereco da foto como descricao, baixa a
 * foto da API em segundo plano e a mostra; ate la, ou se a foto nao vier, fica a imagem padrao.
 */
public class ImageReservationPagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * Held by reference, so getCount and getItem always read the list as it is now.
	 */
	private final List<String> pictures;

	public ImageReservationPagerAdapter(FragmentManager fragmentManager, List<String> pictures) {
		super(fragmentManager);
		this.pictures = pictures;
	}

	@Override
	public Fragment getItem(int position) {
		// Builds a new fragment each time the pager needs one; the picture goes through arguments
		// rather than a field, so it survives the fragment being rebuilt.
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
			// The layout's root must be an ImageView, because it is cast to one two lines below.
			View view = inflater.inflate(R.layout.page_image_reservation, container, false);
			view.setContentDescription(getArguments().getString(PICTURE));
			// The view is returned at once, showing the layout's image until the task finishes.
			new PictureTask((ImageView) view).execute(new Settings().picture(getArguments().getString(PICTURE)));
			return view;
		}

		private static class PictureTask extends AsyncTask<String, Void, Bitmap> {
			private final ImageView image;

			PictureTask(ImageView image) {
				this.image = image;
			}

			@Override
			protected Bitmap doInBackground(String... url) {
				// try-with-resources closes the stream on both paths; decodeStream gives null for
				// bytes it cannot decode, which onPostExecute treats like a failed download.
				try (InputStream in = new URL(url[0]).openStream()) {
					return BitmapFactory.decodeStream(in);
				} catch (IOException e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				// A null bitmap leaves the default image in place.
				if (bitmap != null) {
					image.setImageBitmap(bitmap);
				}
			}
		}
	}
}
