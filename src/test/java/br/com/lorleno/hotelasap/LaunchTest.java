/*
 * Drives the app from launch to the offers screen and checks the region order, the dialogs raised
 * when the offer server is stopped or told to fail, and where each exit of OfferNothingActivity
 * leads. Every test works through one Start instance: launch() begins a run, act(verb, arg)
 * performs a gesture, settle() follows each act, and top().get() yields the activity on top.
 * LastMinuteServer is driven through static calls, so its state outlives a test unless reset puts
 * it back.
 */
package br.com.lorleno.hotelasap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;

import br.com.lorleno.hotelasap.activity.CitiesActivity;
import br.com.lorleno.hotelasap.activity.OfferNothingActivity;
import br.com.lorleno.hotelasap.activity.OffersActivity;
import br.com.lorleno.hotelasap.activity.ProgressActivity;
import br.com.lorleno.hotelasap.activity.SplashActivity;
import br.com.lorleno.hotelasap.activity.TicketActivity;
import br.com.lorleno.hotelasap.application.HotelAsapApplication;

import com.dallevio.lastminute.model.Offer;
import com.dallevio.lastminute.model.Region;
import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

import org.acra.ACRA;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.LastMinuteServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(Start.Runner.class)
public class LaunchTest {

	private final Start app = new Start();

	/**
	 * Running both before and after each test returns the location property, the failNext setting
	 * and the server to the same start, so a test that stops the server or arms a failure cannot
	 * leak into the next one.
	 */
	@Before
	@After
	public void reset() {
		System.clearProperty("location");
		LastMinuteServer.failNext(0);
		LastMinuteServer.start();
	}

	@Test
	public void opensNearestRegionsOffers() throws Exception {
		// With this location the cached regions are reordered so SAO comes first and is opened;
		// without it, noLocationKeepsServerOrder shows the order is RIO, SAO, SSA, FLN, BSB.
		System.setProperty("location", "-23.55,-46.63");
		app.launch();
		OffersActivity offers = (OffersActivity) app.top().get();
		assertEquals("[SAO, RIO, FLN, BSB, SSA]", regions(offers).toString());
		assertEquals("SAO", offers.getRegion().getCode());
		// The first page holds 20 offers, all from establishments whose code starts with CM22.
		assertEquals(20, offers.getOfferList().size());
		for (Offer offer : offers.getOfferList()) assertTrue(offer.getEstablishment().getCode().startsWith("CM22"));
		// Launch also sets up the ACRA error reporter and writes firstRun into the analytics
		// preferences.
		assertNotNull(ACRA.getErrorReporter());
		assertTrue(offers.getSharedPreferences("analytics", 0).contains("firstRun"));
	}

	@Test
	public void noLocationKeepsServerOrder() throws Exception {
		app.launch();
		assertEquals("[RIO, SAO, SSA, FLN, BSB]", regions(app.top().get()).toString());
	}

	@Test
	public void wifiOnlyPhoneOpensOffers() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only wifi is connected and there is no mobile network info at all, yet launch must still
		// reach OffersActivity.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.launch();
		assertTrue(app.top().get() instanceof OffersActivity);
	}

	@Test
	public void failedLocationConnectionStillSearchesRegions() {
		// The activity is only created, and the failure is fed in directly; the result has a null
		// resolution, so hasResolution() is false, and the splash must still move on to
		// ProgressActivity and finish.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
		splash.onConnectionFailed(new ConnectionResult(9, null));
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ProgressActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void regionsErrorDialog() throws Exception {
		// Three rounds on the regions dialog: with the server stopped, negative finishes the
		// progress activity and neutral opens TicketActivity; then with one failure armed, the
		// server's message shows and positive retries until RIO, first in server order, opens.
		LastMinuteServer.stop();
		app.launch();
		Activity progress = app.top().get();
		assertEquals("Sua conexão de internet falhou", message());
		app.act("dialog", "negative");
		app.settle();
		assertTrue(progress.isFinishing());

		app.launch();
		app.act("dialog", "neutral");
		app.settle();
		assertTrue(app.top().get() instanceof TicketActivity);

		LastMinuteServer.start();
		LastMinuteServer.failNext(500);
		app.launch();
		// While the dialog is showing, ProgressActivity is still on top.
		assertTrue(app.top().get() instanceof ProgressActivity);
		assertEquals("falha provocada", message());
		app.act("dialog", "positive");
		app.settle();
		assertEquals("RIO", ((OffersActivity) app.top().get()).getRegion().getCode());
	}

	@Test
	public void offersErrorOpensOfferNothing() throws Exception {
		// Each round arms a failure before choosing a list item so that item's offer request fails
		// and OfferNothingActivity opens; its three buttons then lead back to RIO offers, to
		// CitiesActivity and to TicketActivity.
		app.launch();
		app.act("menu", "menu_fragment_offers_list_cidade");
		app.settle();
		failOffers("1");
		app.act("tap", "offer_nothing_btn_tentar_novamente");
		app.settle();
		assertEquals("RIO", ((OffersActivity) app.top().get()).getRegion().getCode());

		app.act("menu", "menu_fragment_offers_list_cidade");
		app.settle();
		failOffers("2");
		app.act("tap", "offer_nothing_btn_listacidades");
		app.settle();
		assertTrue(app.top().get() instanceof CitiesActivity);

		// CitiesActivity is on top here, so item 3 is picked from the cities list.
		failOffers("3");
		app.act("tap", "offer_nothing_btn_minhasreservas");
		app.settle();
		assertTrue(app.top().get() instanceof TicketActivity);
	}

	private void failOffers(String item) throws Exception {
		// Armed before the tap so the request made for this item is the one that fails.
		LastMinuteServer.failNext(500);
		app.act("item", item);
		app.settle();
		assertTrue(app.top().get() instanceof OfferNothingActivity);
	}

	private static String message() {
		// Reads the most recent dialog Robolectric recorded; the cast throws if that dialog is not
		// an AlertDialog.
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}

	@SuppressWarnings("unchecked")
	private static List<String> regions(Activity activity) {
		List<String> codes = new ArrayList<String>();
		// Codes come from the web client's REGIONS cache in stored order, so the assertions check
		// the order the app kept, not the order shown on screen.
		for (Region region : (List<Region>) ((HotelAsapApplication) activity.getApplication()).getWebClient().getCache("REGIONS")) codes.add(region.getCode());
		return codes;
	}
}
