/*
 * Checks the offers screen opened with the location property set: list rows, drawer screens,
 * paging, switching region and the map. Each test starts from sao(); the local act pairs every
 * app.act with app.settle. shown() returns whatever fragment sits in R.id.fragment_offers, list or
 * map, so a menu action changes what offers() and the map casts can read.
 */
package br.com.lorleno.hotelasap;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import br.com.lorleno.hotelasap.activity.CitiesActivity;
import br.com.lorleno.hotelasap.activity.CreditCardActivity;
import br.com.lorleno.hotelasap.activity.EstablishmentActivity;
import br.com.lorleno.hotelasap.activity.OffersActivity;
import br.com.lorleno.hotelasap.activity.PersonDataActivity;
import br.com.lorleno.hotelasap.activity.TicketActivity;

import com.dallevio.lastminute.model.Offer;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(Start.Runner.class)
public class OffersTest {

	private final Start app = new Start();

	@Before
	public void sao() throws Exception {
		System.setProperty("location", "-23.55,-46.63");
		app.launch();
	}

	private void act(String verb, String arg) throws Exception {
		app.act(verb, arg);
		app.settle();
	}

	private Activity top() {
		return app.top().get();
	}

	private Fragment shown() {
		return ((FragmentActivity) top()).getSupportFragmentManager().findFragmentById(R.id.fragment_offers);
	}

	private ListAdapter offers() {
		return ((ListFragment) shown()).getListAdapter();
	}

	private String text(View row, int id) {
		TextView view = (TextView) row.findViewById(id);
		// A hidden view gives null, so the tests can tell a hidden field from an empty one.
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
	}

	private boolean message() {
		return top().findViewById(R.id.fragment_offers_result_message).getVisibility() == View.VISIBLE;
	}

	@Test
	public void job() throws Exception {
		assertTrue(top() instanceof OffersActivity);
		// Row 0 is a discounted last-minute offer; row 1 has neither, so both of those views are
		// not VISIBLE.
		View row = offers().getView(0, null, ((ListFragment) shown()).getListView());
		assertEquals("Hotel Paulista Center", text(row, R.id.row_offer_hotel_name));
		assertEquals("R$ 159,00", text(row, R.id.row_offer_price));
		assertEquals("-25%", text(row, R.id.row_offer_discount));
		assertEquals("Última hora", text(row, R.id.row_offer_last_minute));
		row = offers().getView(1, null, ((ListFragment) shown()).getListView());
		assertNull(text(row, R.id.row_offer_discount));
		assertNull(text(row, R.id.row_offer_last_minute));
		Class<?>[] screens = { TicketActivity.class, CreditCardActivity.class, PersonDataActivity.class };
		// Each round opens the drawer, picks entry i and must land on screens[i], then goes back
		// so the next round starts from the offers screen again.
		for (int i = 0; i < screens.length; i++) {
			act("up", "");
			act("item", "activity_main_left_drawer " + i);
			assertSame(screens[i], top().getClass());
			act("back", "");
		}
	}

	@Test
	public void paging() throws Exception {
		// the loader row shown twice (scrolled away and back) asks for one page
		offers().getView(20, null, ((ListFragment) shown()).getListView());
		offers().getView(20, null, ((ListFragment) shown()).getListView());
		// Three scrolls per round must reach 45 offers with 45 distinct ids, so no page is added
		// twice; the second round's scrolls leave the count at 45, and the map shows one marker
		// per offer.
		for (int round = 0; round < 2; round++) {
			for (int i = 0; i < 3; i++) act("scroll", "");
			Set<String> ids = new HashSet<String>();
			for (int i = 0; i < offers().getCount(); i++) ids.add(((Offer) offers().getItem(i)).getId());
			assertEquals(45, offers().getCount());
			assertEquals(45, ids.size());
			act("menu", "menu_fragment_offers_list_map");
			assertEquals(45, ((SupportMapFragment) shown()).getMap().getMarkers().size());
			act("menu", "menu_fragment_offers_list_detail");
		}
	}

	@Test
	public void region() throws Exception {
		Activity sao = top();
		assertTrue(!message());
		// Picking region 0, which is already shown, keeps the same activity; region 2 opens FLN,
		// whose list has a single row and shows the result message.
		act("region", "0");
		assertSame(sao, top());
		act("region", "2");
		assertEquals("FLN", ((OffersActivity) top()).getRegion().getCode());
		assertEquals(1, offers().getCount());
		assertTrue(message());
		act("menu", "menu_fragment_offers_list_cidade");
		act("item", "2");
		assertTrue(top() instanceof CitiesActivity);
		// From the cities list, item 0 opens SAO again, where the message is hidden.
		act("item", "0");
		assertEquals("SAO", ((OffersActivity) top()).getRegion().getCode());
		assertTrue(!message());
		act("back", "");
		act("menu", "menu_fragment_offers_list_cidade");
		act("item", "2");
		assertTrue(top() instanceof CitiesActivity);
	}

	@Test
	public void map() throws Exception {
		act("menu", "menu_fragment_offers_list_map");
		GoogleMap map = ((SupportMapFragment) shown()).getMap();
		// Only the first page of 20 offers is on the map; marker 1 carries offer 1's hotel name
		// and street.
		assertEquals(20, map.getMarkers().size());
		Marker marker = map.getMarkers().get(1);
		assertEquals("Hotel Jardins Plaza", marker.getTitle());
		assertEquals("Alameda Lorena", marker.getSnippet());
		act("marker", "1");
		assertSame(EstablishmentActivity.class, top().getClass());
		assertEquals("Hotel Jardins Plaza", top().getActionBar().getTitle().toString());
		act("back", "");
		act("menu", "menu_fragment_offers_list_detail");
		// Back on the list, 21 rows are the 20 offers plus the loader row at index 20 that paging
		// calls up.
		assertEquals(21, offers().getCount());
	}
}
