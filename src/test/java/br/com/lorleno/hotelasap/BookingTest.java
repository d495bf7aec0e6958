/*
 * Books offers end to end through Start and checks each place the result shows: the confirmation
 * screen, the refusal dialog, the ticket list and its map, the content provider's ticket table and
 * LastMinuteServer's record. pay takes each test to the payment screen with guest, card and CVV
 * filled in. Each test then confirms under one changed condition.
 */
package br.com.lorleno.hotelasap;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.TextView;

import br.com.lorleno.hotelasap.activity.ConfirmationActivity;
import br.com.lorleno.hotelasap.activity.MapTicketActivity;
import br.com.lorleno.hotelasap.activity.TicketActivity;
import br.com.lorleno.hotelasap.data.provider.HotelAsapContent;

import com.dallevio.lastminute.model.Ticket;
import com.dallevio.lastminute.util.ErrorType;
import com.google.android.gms.maps.MapFragment;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import standin.BCashServer;
import standin.LastMinuteServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(Start.Runner.class)
public class BookingTest {

	private static final String VISA = "4111111111111111";
	/**
	 * JUnit makes a new instance for each test method, so each test gets its own Start and back
	 * stack.
	 */
	private final Start app = new Start();

	/** From the start to RIO's offer n, with guest, card and CVV filled in on the payment screen. */
	private void pay(int offer, String card) throws Exception {
		// Set before launch, which reads it.
		System.setProperty("location", "-22.9,-43.2");
		app.launch();
		run("item " + offer, "tap Reservar", "tap activity_payment_button_person_data",
				"type activity_person_data_person_name Maria Silva", "type activity_person_data_person_cpf 52998224725",
				"type activity_person_data_person_email maria@example.com",
				"type activity_person_data_person_tel 21987654321", "tap Salvar", "tap activity_payment_button_credit_card",
				"type activity_credit_card_name MARIA SILVA", "type activity_credit_card_number " + card, "tap Salvar",
				"type activity_payment_credit_card_cvv 123");
	}

	private void run(String... lines) throws Exception {
		for (String line : lines) {
			String[] words = line.split(" ", 2);
			// Every line must carry an argument, since words[1] is read.
			app.act(words[0], words[1]);
			app.settle();
		}
	}

	private String shown(int id) {
		return ((TextView) app.top().get().findViewById(id)).getText().toString();
	}

	private String dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	private int stored() {
		// Counts every row of the ticket table, whatever screen is shown.
		return RuntimeEnvironment.getApplication().getContentResolver()
				.query(HotelAsapContent.Ticket.CONTENT_URI, null, null, null, null).getCount();
	}

	private ListView tickets() throws Exception {
		run("tap Minhas reservas");
		return ((TicketActivity) app.top().get()).getListView();
	}

	@Test
	public void guaranteeBookingIsListedNewestFirst() throws Exception {
		pay(1, VISA);
		run("tap Confirmar reserva");
		String first = shown(R.id.activity_payment_hotel_code_reservation);
		assertTrue(first.startsWith("RIO02-"));
		// A second launch opens SplashActivity above the current stack; the guest and card saved
		// during the first booking fill the form again, so only the CVV is typed.
		app.launch();
		run("item 2", "tap Reservar", "type activity_payment_credit_card_cvv 456", "tap Confirmar reserva");
		String second = shown(R.id.activity_payment_hotel_code_reservation);
		ListView list = tickets();
		assertEquals(2, list.getCount());
		// Index 0 is the latest booking, since the list is newest first.
		assertEquals(second, ((Ticket) list.getItemAtPosition(0)).getSourceCode());
		assertEquals(first, ((Ticket) list.getItemAtPosition(1)).getSourceCode());
		run("item 1");
		// Picking the older ticket opens MapTicketActivity, whose first marker carries the hotel's
		// name.
		MapFragment map = (MapFragment) app.top().get().getFragmentManager().findFragmentById(R.id.map);
		assertTrue(app.top().get() instanceof MapTicketActivity);
		assertEquals("Pousada Santa Teresa", map.getMap().getMarkers().get(0).getTitle());
	}

	@Test
	public void bcashRefusesAndNothingIsStored() throws Exception {
		pay(0, VISA);
		run("tap Confirmar reserva");
		assertEquals("Transação não aprovada", dialog());
		// A refused payment leaves the ticket area hidden and writes no row.
		assertFalse(app.top().get().findViewById(R.id.activity_payment_my_ticket).isShown());
		assertEquals(0, stored());
	}

	@Test
	public void bcashApprovalIsCommittedAndStored() throws Exception {
		pay(0, VISA);
		BCashServer.approveNext();
		run("tap Confirmar reserva");
		String code = shown(R.id.activity_payment_hotel_code_reservation);
		ListView list = tickets();
		assertEquals(1, list.getCount());
		Ticket ticket = (Ticket) list.getItemAtPosition(0);
		assertEquals(code, ticket.getSourceCode());
		// The ticket's id is also the server's, and the server's status for it shows the booking
		// was committed.
		assertEquals("SUCCESS", LastMinuteServer.status(ticket.getId()));
		// No log line may carry the consumer key, a payment link, the API key text or the card
		// number.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.msg, item.msg.contains("hotelasap-consumer-key") || item.msg.contains("paymentLink") || item.msg.contains("YOUR_API_KEY") || item.msg.contains(VISA));
		}
	}

	@Test
	public void stoppedWhileBookingSendsOnce() throws Exception {
		pay(1, VISA);
		// act without settle leaves ConfirmationActivity's intent queued, so the test builds that
		// screen itself.
		app.act("tap", "Confirmar reserva");
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// the booking's reply is held back until the screen has stopped
		CountDownLatch held = new CountDownLatch(1);
		// This job blocks SERIAL_EXECUTOR until the latch opens, so the booking task queued behind
		// it cannot run before the screen has paused and stopped; it skips Start's executor, so
		// running does not count it.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				held.await();
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		});
		ActivityController<ConfirmationActivity> confirmation = Robolectric.buildActivity(ConfirmationActivity.class, intent).setup();
		confirmation.pause().stop();
		held.countDown();
		app.settle();
		confirmation.restart().resume();
		app.settle();
		// Restarting must not send the booking again: exactly one row is stored and the code still
		// shows.
		assertEquals(1, stored());
		TextView code = (TextView) confirmation.get().findViewById(R.id.activity_payment_hotel_code_reservation);
		assertTrue(code.getText().toString().startsWith("RIO02-"));
	}

	@Test
	public void invalidCardStopsBeforeAnyRequest() throws Exception {
		pay(1, "30569309025904");
		// With the server stopped, any request would fail, so the invalid card must be caught
		// first; finally restarts the server for the tests that follow.
		LastMinuteServer.stop();
		try {
			run("tap Confirmar reserva");
		} finally {
			LastMinuteServer.start();
		}
		assertEquals(ErrorType.BCASH_INVALID_CREDITCARD_NUMBER.getMessage(), dialog());
		assertEquals(0, stored());
	}
}
