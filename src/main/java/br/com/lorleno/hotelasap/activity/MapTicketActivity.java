/*
 * Shows an establishment, passed as the "establishment" intent extra, as a marker on a Google Map.
 * The map is obtained in onResume from the fragment with id map. Once obtained it is kept, so the
 * marker and camera are set up only once for each activity instance.
 */
package br.com.lorleno.hotelasap.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import br.com.lorleno.hotelasap.R;
import br.com.lorleno.hotelasap.widget.TypefaceSpan;

import com.dallevio.lastminute.model.Establishment;
import com.dallevio.lastminute.model.Position;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapTicketActivity extends Activity {

	private GoogleMap mMap;
	private Establishment establishment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_ticket);
		
		establishment = (Establishment) getIntent().getSerializableExtra("establishment");
		
		// The establishment extra must be present, since its name becomes the title.
		getActionBar().setTitle(TypefaceSpan.getSpannableString(this, establishment.getName(), "ChaletLondonNineteenEighty.otf"));
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		setUpMapIfNeeded();
	}


	private void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the map.
		if (mMap == null) {
			// Try to obtain the map from the MapFragment.
			mMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
			// Check if we were successful in obtaining the map.
			if (mMap != null) {
				Position position = establishment.getPosition();
				System.out.println(position);
				System.out.println("POSITION "+position);
				// Without a position the map still shows, but no marker is added and the camera
				// does not move.
				if(position != null){
					LatLng local = new LatLng(position.getLat(),position.getLng());
					// The marker uses the pin drawable, the name as its title and the street name
					// as its snippet.
					MarkerOptions options = new MarkerOptions().position(local).title(establishment.getName()).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin)).snippet(establishment.getAddress().getStreetName());
					
					mMap.addMarker(options);
					// Centers the camera on the marker at zoom level 17.
					mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(local,17));
				}
			}
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow in the action bar behaves like the back key.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	
}
