/*
 * Lists the regions already held in the web client's cache and lets the user pick one. The list
 * comes from the cache under the REGIONS key rather than from a request, so it must have been
 * filled before this screen opens. Clicks go to a RegionOnItemSelectedListener built with a
 * position taken from OffersActivity.
 */
package br.com.lorleno.hotelasap.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import br.com.lorleno.hotelasap.R;
import br.com.lorleno.hotelasap.application.HotelAsapApplication;
import br.com.lorleno.hotelasap.client.LastMinuteDealClient;
import br.com.lorleno.hotelasap.client.LastMinuteDealType;
import br.com.lorleno.hotelasap.listener.RegionOnItemSelectedListener;

import com.dallevio.lastminute.model.Region;

import java.util.ArrayList;

public class CitiesActivity extends Activity {

	private ArrayList<Region> regions;
	private LastMinuteDealClient lastMinuteClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cities);

		this.lastMinuteClient = ((HotelAsapApplication)getApplication()).getWebClient();
		
		// Unchecked cast: the cached value must be an ArrayList of Region, or this line throws
		// ClassCastException.
		this.regions = (ArrayList<Region>)this.lastMinuteClient.getCache(LastMinuteDealType.REGIONS.getKey()); 
		
		ListView listCities = (ListView) findViewById(R.id.activity_cities_list_all);
		
		ArrayAdapter<Region> arrayAdapter = new ArrayAdapter<Region>(getBaseContext(), 
				 													 R.layout.simple_list_cities_item, 
				 													 R.id.simple_list_cities_item, 
				 													 this.regions);
		listCities.setAdapter(arrayAdapter);
		
		// Read from a static field on OffersActivity, so that value must be set before this screen
		// opens.
		int position = OffersActivity.position;
		
		// The listener receives the same list that backs the adapter.
		RegionOnItemSelectedListener listener = new RegionOnItemSelectedListener(this, position, this.regions);
		
		listCities.setOnItemClickListener(listener);
		
		// Adds a title and an up arrow, which onOptionsItemSelected turns into back.
		createActionBar(getActionBar());
		
	}

	private void createActionBar(ActionBar actionBar) {
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;		
		}
		return super.onOptionsItemSelected(item);
	}
}
