/*
 * Shows the outcome of a reservation request. The request type and a parameter array arrive in the
 * intent, and the request is sent through the application's shared web client. This activity is
 * the Observer that receives the reply. Between onStart and onStop the reply goes either straight
 * to this screen or into a stored Runnable, and onDestroy drops the registration. A successful
 * reply sets success, after which back navigates up to the parent instead of popping.
 */
package br.com.lorleno.hotelasap.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import br.com.lorleno.hotelasap.R;
import br.com.lorleno.hotelasap.analytics.GoogleAnalyticsManager;
import br.com.lorleno.hotelasap.application.HotelAsapApplication;
import br.com.lorleno.hotelasap.application.Observer;
import br.com.lorleno.hotelasap.client.LastMinuteDealClient;
import br.com.lorleno.hotelasap.client.LastMinuteDealType;
import br.com.lorleno.hotelasap.fragment.reservation.MessageFragment;
import br.com.lorleno.hotelasap.utils.ActivityUtils;
import br.com.lorleno.hotelasap.utils.ConvertUtils;
import br.com.lorleno.hotelasap.widget.TypefaceSpan;

import com.dallevio.lastminute.model.CreditCard;
import com.dallevio.lastminute.model.Errors;
import com.dallevio.lastminute.model.Establishment;
import com.dallevio.lastminute.model.Offer;
import com.dallevio.lastminute.model.ShoppingCart;
import com.dallevio.lastminute.model.Ticket;

import java.io.Serializable;
import java.util.ArrayList;

public class ConfirmationActivity extends FragmentActivity implements Observer {
	private LastMinuteDealType type;
	private Object[] params;
	private ShoppingCart shoppingCart;
	private LastMinuteDealClient lastMinuteClient;
	private CreditCard creditCard;
	/**
	 * Set true only in callback and read by onBackPressed.
	 */
	private boolean success = false;
	/**
	 * Keeps the request from being sent again when onStart runs after a stop.
	 */
	private boolean sent = false;
	/**
	 * Holds a reply that arrived while stopped, so onStart can replay it.
	 */
	private Runnable missed;
	private Offer offer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reservation);

		this.lastMinuteClient = ((HotelAsapApplication)getApplication()).getWebClient();
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			type = (LastMinuteDealType) extras.getSerializable("type");
			// The whole array is later passed unchanged to exec in onStart. Only slots 0, 1 and 3
			// are read here.
			params = (Object[]) extras.get("params");

			// Slot order is fixed by the sender: 0 is the cart, 1 the card, 3 the offer.
			shoppingCart = (ShoppingCart) params[0];
			creditCard = (CreditCard) params[1];
			offer = (Offer) params[3];
		}

		findAttributesInView();
		createActionBar();

	}

	private void createActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(TypefaceSpan.getSpannableString(this, R.string.title_activity_reservation, "ChaletLondonNineteenEighty.otf"));
	}

	
	public void findAttributesInView() {
		// Relies on shoppingCart, so onCreate must read the extras before calling this.
		PaymentData.init(this, shoppingCart.getItem());

		TextView creditCardNumber = (TextView) findViewById(R.id.reservation_activity_card);
		// Only a masked form of the card number is shown.
		creditCardNumber.setText(ConvertUtils.getCreditCardMask(creditCard.getNumber()));

		// The screen starts in the waiting state, and callback or error later replaces this
		// message.
		changeFragmentMessage(R.string.reservation_activity_progress_wait, false);

	}

	public void changeFragmentMessage(int messageId, boolean progressInvisible) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// replace swaps out whatever message fragment is in the container, so only the latest
		// message is shown.
		ft.replace(R.id.activity_payment_message, MessageFragment.newInstance(messageId, progressInvisible));
		ft.commit();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The observer is registered on every start. The request is sent once; a reply that came
		// while this screen was stopped is shown now.
		lastMinuteClient.registerObserver(type, this);
		if (!sent) {
			sent = true;
			lastMinuteClient.exec(type, params);
		} else if (missed != null) {
			missed.run();
			missed = null;
		}

	}
	
	@Override
	public void onBackPressed() {
		if (success) {
			// After a completed reservation, back goes up to the declared parent activity rather
			// than to the previous screens.
			Intent upIntent = NavUtils.getParentActivityIntent(this);
			NavUtils.navigateUpTo(this, upIntent);
		}
		else {
			super.onBackPressed();
		}
	}

	/**
	 * While stopped, the screen can't be changed, so a reply is kept for the next start.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// Each outcome captures its arguments in final locals, so the Runnable can replay it on
		// this activity later.
		lastMinuteClient.registerObserver(type, new Observer() {
			@Override
			public void callback(final Serializable result) {
				// A later reply overwrites an earlier one that has not run, so only the last one
				// is replayed.
				missed = new Runnable() {
					public void run() {
						ConfirmationActivity.this.callback(result);
					}
				};
			}

			@Override
			public void error(final Context context, final Errors errors) {
				missed = new Runnable() {
					public void run() {
						ConfirmationActivity.this.error(context, errors);
					}
				};
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters by type, matching the registrations made in onStart and onStop.
		lastMinuteClient.unRegisterObserver(type);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return ActivityUtils.onOptionsItemSelected(this, item) ? true : super.onOptionsItemSelected(item);
	}

	public void myTickets(View view) {
		GoogleAnalyticsManager.sendEvent("comprarealizada", "minhasreservas");
		
		Intent intent = new Intent(this, TicketActivity.class);
		startActivity(intent);

	}

	@Override
	public void callback(Serializable result) {
		GoogleAnalyticsManager.sendView("comprarealizada");
		
		// The reply must be a non-empty ArrayList of Ticket. Only the first ticket is shown and
		// tracked.
		ArrayList<Ticket> tickets = (ArrayList<Ticket>) result;
		Ticket ticket = tickets.get(0);

		// Swaps the progress bar for the button that opens the user's tickets.
		findViewById(R.id.activity_payment_hotel_code_progress_bar).setVisibility(View.GONE);
		findViewById(R.id.activity_payment_my_ticket).setVisibility(View.VISIBLE);

		TextView codeReservation = (TextView) findViewById(R.id.activity_payment_hotel_code_reservation);
		codeReservation.setVisibility(View.VISIBLE);
		codeReservation.setText(ticket.getSourceCode());

		Establishment establishment = shoppingCart.getItem().getEstablishment();
		// Reports one unit (quantity 1) keyed by the ticket's source code, with the establishment
		// name, its display id and the ticket price.
		GoogleAnalyticsManager.sendTrackEcommerce(ticket.getSourceCode(), 
												  establishment.getName(), 
												  establishment.getDisplayId(), 
												  ticket.getPrice(),
												  1L);
		
		// Only pay-at-hotel-with-guarantee offers replace the info text with the guarantee note.
		if (offer.getNegotiationType() == Offer.NegotiationType.PAYMENT_HOTEL_WITH_GUARANTEE) {
			TextView infoReservation = (TextView) findViewById(R.id.TextBoxInfoReservation);
			infoReservation.setText(R.string.payment_activity_guarantee_negotiation_type);
		}

		changeFragmentMessage(R.string.reservation_activity_progress_success, true);

		// Set after the view is updated. From here on, back navigates up.
		this.success = true;
	}

	@Override
	public void error(Context context, Errors errors) {
		// On failure the progress bar is hidden, the error message is shown and an error dialog
		// opens.
		findViewById(R.id.activity_payment_hotel_code_progress_bar).setVisibility(View.GONE);
		changeFragmentMessage(R.string.reservation_activity_progress_error, true);
		ActivityUtils.createErrorDialog(this, errors);
	}
}
