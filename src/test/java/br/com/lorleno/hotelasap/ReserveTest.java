/*
 * Follows an offer into its establishment screen and on to reservation: the night boxes, the
 * discount badge, cart totals for one and three nights, pictures from the API and retrying a
 * failed cart request, plus AvailabilityActivity's pickers on their own. Tests other than the
 * first call open(n), which sets the location, makes a fresh Start, launches and picks offer n, so
 * app stays null until open runs. screen() turns every shown, non-empty text in the window into
 * one line, so the asserts match runs of neighbouring texts.
 */
package br.com.lorleno.hotelasap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import br.com.lorleno.hotelasap.activity.AvailabilityActivity;

import standin.LastMinuteServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(Start.Runner.class)
public class ReserveTest {

	private Start app;

	@After
	public void tearDown() {
		System.clearProperty("location");
	}

	@Test
	public void availabilityShowsNightsAdultsChildren() {
		Activity availability = Robolectric.setupActivity(AvailabilityActivity.class);
		// Picks 4 nights; the picker's third child is the plus button, and two taps on adults and
		// one on children end at the toast's 3 and 1.
		availability.findViewById(R.id.size_daily_4).performClick();
		View adultsPlus = ((ViewGroup) availability.findViewById(R.id.availaility_numberpicker_adultos)).getChildAt(2);
		adultsPlus.performClick();
		adultsPlus.performClick();
		((ViewGroup) availability.findViewById(R.id.availaility_numberpicker_criancas)).getChildAt(2).performClick();
		ViewGroup form = (ViewGroup) ((ViewGroup) availability.findViewById(android.R.id.content)).getChildAt(0);
		// The form's last child is the button that sends it; the toast reads nights / adults /
		// children.
		form.getChildAt(form.getChildCount() - 1).performClick();
		assertEquals("4 / 3 / 1", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void offerToPayment() throws Exception {
		open(1);
		act("tab", "1");
		assertTrue(screen(), screen().contains("Comodidades\nWi-Fi gratuito\nRestaurante\n"));
		act("tab", "2");
		FragmentActivity hotel = (FragmentActivity) app.top().get();
		SupportMapFragment map = (SupportMapFragment) hotel.getSupportFragmentManager().findFragmentById(R.id.fragment_establishment_content)
				.getChildFragmentManager().findFragmentById(R.id.map);
		assertEquals("Hotel Jardins Plaza", map.getMap().getMarkers().get(0).getTitle());
		act("tab", "0");
		act("tap", "Reservar");
		String s = screen();
		assertTrue(s, s.contains("Hotel Jardins Plaza\nAlameda Lorena, 1234 - Jardins\nSão Paulo - SP\n"));
		// The total is room plus taxes, 166,50 + 8,33 = 174,83; the tax is 5% of the room price
		// rounded to cents (8.325 becomes 8,33).
		assertTrue(s, s.contains("Total\nR$ 174,83\nQuarto por 1 diária\nR$ 166,50\nTaxas\nR$ 8,33\n"));
		assertTrue(s, s.contains(hotel.getString(R.string.payment_activity_guarantee_negotiation_type)));
	}

	@Test
	public void nightsOneAtATime() throws Exception {
		open(0);
		// Only the checked box is locked against taps; tapping 3 then 5 moves both the check and
		// the lock, and switching to tab 1 keeps the choice of 5.
		assertEquals("1!----", nights());
		act("tap", "3");
		assertEquals("--3!--", nights());
		act("tap", "5");
		assertEquals("----5!", nights());
		act("tab", "1");
		assertEquals("----5!", nights());
	}

	@Test
	public void discountOnlyWhenDiscounted() throws Exception {
		open(0);
		TextView badge = text(R.id.fragment_establishment_reservation_image_discount);
		TextView old = text(R.id.fragment_establishment_reservation_hotel_old_price);
		assertEquals("-25% de R$ 212,00", badge.getText() + " " + old.getText());
		// The old price must be shown with the strike-through paint flag set.
		assertTrue(badge.isShown() && old.isShown() && (old.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		act("up", "");
		act("item", "1");
		// Offer 1 has no discount: the badge is INVISIBLE, still taking its space, while the old
		// price is GONE.
		assertEquals(View.INVISIBLE, text(R.id.fragment_establishment_reservation_image_discount).getVisibility());
		assertEquals(View.GONE, text(R.id.fragment_establishment_reservation_hotel_old_price).getVisibility());
	}

	@Test
	public void cartForOneAndThreeNights() throws Exception {
		open(0);
		// Entry 2i holds the room and tax lines and entry 2i+1 the total; for 3 nights 3 × 159,00
		// = 477,00, taxes 23,85, total 500,85.
		String[] figures = { "Quarto por 1 diária\nR$ 159,00\nTaxas\nR$ 7,95", "R$ 166,95", "Quarto por 3 diárias\nR$ 477,00\nTaxas\nR$ 23,85", "R$ 500,85" };
		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
		for (int i = 0; i < 2; i++) {
			int nights = i == 0 ? 1 : 3;
			if (nights == 3) {
				// The three-night round goes back to the establishment screen and ticks box 3
				// before reserving again.
				act("back", "");
				act("tap", "3");
			}
			act("tap", "Reservar");
			Calendar day = Calendar.getInstance();
			String in = format.format(day.getTime());
			// Check-in is today and check-out is today plus the nights, both as dd/MM/yyyy.
			day.add(Calendar.DAY_OF_MONTH, nights);
			String s = screen();
			assertTrue(s, s.contains("Entrada\n" + in + "\nSaída\n" + format.format(day.getTime()) + "\nTotal\n" + figures[2 * i + 1] + "\n" + figures[2 * i] + "\n"));
		}
	}

	@Test
	public void picturesFromTheApi() throws Exception {
		open(0);
		app.act("tab", "1");
		app.act("tab", "0");
		app.settle();
		// the pages belong to the tab, so leaving it and coming back leaves none behind in the activity
		assertEquals(1, ((FragmentActivity) app.top().get()).getSupportFragmentManager().getFragments().size());
		ViewPager pager = (ViewPager) app.top().get().findViewById(R.id.fragment_establishment_reservation_image_list_pager);
		BitmapDrawable shown = (BitmapDrawable) ((ImageView) pager.getChildAt(0)).getDrawable();
		// The first page shows its picture, loaded at 320x200, and carries the picture's path as
		// description; the second page still shows the platform gallery icon.
		assertEquals("pictures/sao01-1.png 320x200", pager.getChildAt(0).getContentDescription() + " " + shown.getBitmap().getWidth() + "x" + shown.getBitmap().getHeight());
		assertEquals("pictures/sao01-2.png", pager.getChildAt(1).getContentDescription());
		assertEquals(android.R.drawable.ic_menu_gallery, shadowOf(((ImageView) pager.getChildAt(1)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void failingCartOffersTryAgain() throws Exception {
		open(0);
		// Armed just before Reservar so the cart request fails; positive on the dialog retries,
		// and the cart then shows the one-night total of 166,95.
		LastMinuteServer.failNext(500);
		act("tap", "Reservar");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("falha provocada", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		assertEquals("Tentar novamente", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		act("dialog", "positive");
		assertTrue(screen(), screen().contains("Total\nR$ 166,95\n"));
	}

	private void open(int offer) throws InterruptedException {
		System.setProperty("location", "-23.55,-46.63");
		app = new Start();
		app.launch();
		act("item", String.valueOf(offer));
	}

	private void act(String verb, String arg) throws InterruptedException {
		app.act(verb, arg);
		app.settle();
	}

	private TextView text(int id) {
		return (TextView) app.top().get().findViewById(id);
	}

	/** The night boxes: the checked one's number, "!" after a box that takes no taps. */
	private String nights() {
		int[] ids = { R.id.fragment_establishment_reservation_button_1, R.id.fragment_establishment_reservation_button_2,
				R.id.fragment_establishment_reservation_button_3, R.id.fragment_establishment_reservation_button_4,
				R.id.fragment_establishment_reservation_button_5 };
		String s = "";
		for (int i = 0; i < ids.length; i++) {
			CheckBox box = (CheckBox) text(ids[i]);
			s += (box.isChecked() ? String.valueOf(i + 1) : "-") + (box.isClickable() ? "" : "!");
		}
		return s;
	}

	private String screen() {
		return texts(app.top().get().getWindow().getDecorView());
	}

	private static String texts(View view) {
		// Walks the views depth first, parents before children; subclasses such as CheckBox and
		// Button count as text, and a hidden parent hides its whole subtree because isShown checks
		// every ancestor.
		String s = view instanceof TextView && view.isShown() && ((TextView) view).length() > 0 ? ((TextView) view).getText() + "\n" : "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			s += texts(((ViewGroup) view).getChildAt(i));
		}
		return s;
	}
}
