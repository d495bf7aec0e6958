/*
 * Opens the app by finding the device location and starting the region search from it. When Google
 * Play services is available, a LocationClient connects and its last known location is used. Every
 * other path uses latitude and longitude 0: no services, a failed or unresolvable connection, a
 * declined resolution, or no cached location. Every route ends in findRegions, which opens
 * ProgressActivity and closes this screen.
 */
package br.com.lorleno.hotelasap.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import br.com.lorleno.hotelasap.R;
import br.com.lorleno.hotelasap.analytics.GoogleAnalyticsManager;
import br.com.lorleno.hotelasap.application.HotelAsapApplication;
import br.com.lorleno.hotelasap.client.LastMinuteDealType;
import br.com.lorleno.hotelasap.utils.ActivityUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationRequest;

public class SplashActivity extends Activity implements GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener {

	private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
	private static final int MILLISECONDS_PER_SECOND = 1000;
	public static final int UPDATE_INTERVAL_IN_SECONDS = 120;
	/**
	 * 1000 × 120 = 120000 ms between regular updates.
	 */
	private static final long UPDATE_INTERVAL = MILLISECONDS_PER_SECOND * UPDATE_INTERVAL_IN_SECONDS;
	private static final int FASTEST_INTERVAL_IN_SECONDS = 1;
	/**
	 * 1000 × 1 = 1000 ms at the fastest.
	 */
	private static final long FASTEST_INTERVAL = MILLISECONDS_PER_SECOND * FASTEST_INTERVAL_IN_SECONDS;
	private LocationRequest locationRequest;
	private LocationClient locationClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		if (servicesConnected()) {
			locationClient = new LocationClient(this, this, this);
			locationRequest = LocationRequest.create();
			locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
			locationRequest.setInterval(UPDATE_INTERVAL);
			locationRequest.setFastestInterval(FASTEST_INTERVAL);
			locationRequest.setExpirationTime(5000L);
			locationRequest.setExpirationDuration(5000L);
			locationClient.connect();
		} else {
			// Without Play services the search starts at coordinates 0, 0.
			findRegions(0d, 0d);
		}
	}

	private boolean servicesConnected() {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (ConnectionResult.SUCCESS == resultCode) {
			Log.d("Location Updates", "Google Play services is available.");
			Log.d("SplashActivity.servicesConnected", "######################################### conectado");
			return true;
		} else {
			Log.d("SplashActivity.servicesConnected", "######################################### desconectado");
			return false;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case CONNECTION_FAILURE_RESOLUTION_REQUEST:
				// Resolved, the client connects again; else the search starts without a location.
				if (resultCode == RESULT_OK) locationClient.connect(); else findRegions(0d, 0d);
				break;
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		// The resolution result comes back to onActivityResult. When there is none, or it can't
		// start, the region search starts without a location.
		if (connectionResult.hasResolution()) {
			try {
				connectionResult.startResolutionForResult(this, CONNECTION_FAILURE_RESOLUTION_REQUEST);
			} catch (IntentSender.SendIntentException e) {
				Log.d("SplashActivity.onConnectionFailed", "######################## connectionfailed 2");
				e.printStackTrace();
				findRegions(0d, 0d);
			}
		} else {
			Toast.makeText(this, "Error: " + connectionResult.getErrorCode(), Toast.LENGTH_SHORT).show();
			findRegions(0d, 0d);
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// getLastLocation gives the cached fix and can be null when none exists, which leads to
		// the 0, 0 search.
		Location location = locationClient.getLastLocation();
		if (location != null) {
			findRegions(location.getLatitude(), location.getLongitude());
		} else {
			findRegions(0d, 0d);
		}
	}

	@Override
	public void onDisconnected() {
	}

	@Override
	public void onStart() {
		super.onStart();
		HotelAsapApplication app = (HotelAsapApplication) getApplication();
		app.getAnalyticsManager().registerCohort(this);
		GoogleAnalyticsManager.sendView("splash");
	}

	@Override
	public void onStop() {
		super.onStop();
		locationClient.disconnect();
	}

	private void findRegions(Double latitude, Double longitude) {
		// Latitude and longitude go as the request params for the REGIONS type. finish drops the
		// splash from the back stack, so back does not return here.
		Intent progress = ActivityUtils.createIntentProgress(this, R.string.serching_regions, LastMinuteDealType.REGIONS, ProgressActivity.class, latitude, longitude);
		startActivity(progress);
		finish();
	}
}
