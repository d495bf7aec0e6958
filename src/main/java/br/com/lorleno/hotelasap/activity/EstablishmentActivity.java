/*
 * Shows one establishment across three action bar tabs: reservation detail, info and map. A click
 * on a view this activity listens to starts the payment flow. The establishment and offer come
 * from intent extras. The selected tab and the chosen stay-size button id survive recreation
 * through the saved state bundle. A ReservationManager built from that id is exposed by a getter,
 * and onClick reads its stay size to build the payment request.
 */
package br.com.lorleno.hotelasap.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;

import br.com.lorleno.hotelasap.R;
import br.com.lorleno.hotelasap.analytics.GoogleAnalyticsManager;
import br.com.lorleno.hotelasap.client.LastMinuteDealType;
import br.com.lorleno.hotelasap.fragment.establishment.tab.DetailEstablishmentFragment;
import br.com.lorleno.hotelasap.fragment.establishment.tab.InfoEstablishmentFragment;
import br.com.lorleno.hotelasap.fragment.establishment.tab.MapEstablishmentFragment;
import br.com.lorleno.hotelasap.fragment.establishment.tab.TabListenerFragment;
import br.com.lorleno.hotelasap.reservation.ReservationManager;
import br.com.lorleno.hotelasap.utils.ActivityUtils;
import br.com.lorleno.hotelasap.widget.TypefaceSpan;

import com.dallevio.lastminute.model.Establishment;
import com.dallevio.lastminute.model.Offer;

import java.util.ArrayList;

public class EstablishmentActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Bundle key for the selected tab index.
	 */
	private static final String TAB = "tab";
	/**
	 * Bundle key for the id of the chosen stay-size button.
	 */
	private static final String DAILY_SIZE = "dailySize";

	private Establishment establishment;
	private Offer offer;
	private ReservationManager reservationManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_establishment);
		getWindow().setBackgroundDrawable(null);

		Bundle extras = getIntent().getExtras();
		int tab = 0;
		// When nothing was saved, the first reservation button id is the default stay-size choice.
		int dailySize = R.id.fragment_establishment_reservation_button_1;

		if (extras != null) {
			// The result extra must be a non-empty list, and only its first establishment is used.
			ArrayList<Establishment> establishments = (ArrayList<Establishment>) extras.getSerializable("result");
			establishment = establishments.get(0);

			Object[] params = (Object[]) extras.getSerializable("params");
			// The offer is the first element of the params array.
			this.offer = (Offer) params[0];
		}

		if (savedInstanceState != null) {
			tab = savedInstanceState.getInt(TAB);
			// Restored values override the defaults above.
			dailySize = savedInstanceState.getInt(DAILY_SIZE);
		}

		reservationManager = new ReservationManager(dailySize, this);
		createActionBar(tab);
	}

	private void createActionBar(int tab) {
		ActionBar actionBar = getActionBar();

		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		// The title uses the establishment name, so the extras must have supplied one before this
		// runs.
		actionBar.setTitle(TypefaceSpan.getSpannableString(this, this.establishment.getName(), "ChaletLondonNineteenEighty.otf"));

		// Tabs are added only while the bar has none, so a second call does not duplicate them.
		if (actionBar.getTabCount() == 0) {
			ActionBar.Tab reserva = actionBar.newTab().setText(R.string.establishment_fragment_tab_reservation).setTabListener(
					new TabListenerFragment<DetailEstablishmentFragment>(this, DetailEstablishmentFragment.class));

			ActionBar.Tab informacoes = actionBar.newTab().setText(R.string.establishment_fragment_tab_info).setTabListener(
					new TabListenerFragment<InfoEstablishmentFragment>(this, InfoEstablishmentFragment.class));

			TabListenerFragment<MapEstablishmentFragment> tabListenerFragment = new TabListenerFragment<MapEstablishmentFragment>(this,
					MapEstablishmentFragment.class);

			ActionBar.Tab mapa = actionBar.newTab().setText(R.string.establishment_fragment_tab_map).setTabListener(tabListenerFragment);

			actionBar.addTab(reserva);
			actionBar.addTab(informacoes);
			actionBar.addTab(mapa);

		}

		// The index follows the add order: 0 is reservation, 1 info, 2 map. A restored index
		// selects the same tab again.
		actionBar.setSelectedNavigationItem(tab);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return ActivityUtils.onOptionsItemSelected(this, item) ? true : super.onOptionsItemSelected(item);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		int tab = getActionBar().getSelectedNavigationIndex();
		outState.putInt(TAB, tab);

		// Saves the manager's current button id so that onCreate can rebuild the stay-size choice.
		outState.putInt(DAILY_SIZE, getReservationManager().getIdSizeDaily());
	}

	public ReservationManager getReservationManager() {
		return reservationManager;
	}

	public Establishment getEstablishment() {
		return establishment;
	}

	public Offer getOffer() {
		return offer;
	}

	@Override
	public void onClick(View v) {
		// PAYMENT is an enum constant, so setKey changes the key on that one shared value, here to
		// this establishment's code.
		LastMinuteDealType shoppingCart = LastMinuteDealType.PAYMENT;
		shoppingCart.setKey(this.establishment.getCode());

		int sizeDaily = this.reservationManager.getSizeDaily();

		GoogleAnalyticsManager.sendEvent("puhotel", "reservar");

		// The payment screen is reached through a progress intent that carries the offer and stay
		// size as parameters.
		Intent intent = ActivityUtils.createIntentProgress(this, R.string.serching_payment, shoppingCart, PaymentActivity.class, this.offer, sizeDaily);

		startActivity(intent);

	}
}
