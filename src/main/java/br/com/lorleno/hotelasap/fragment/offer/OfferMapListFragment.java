/*
 * Shows the activity's offers on a map; this class is itself the SupportMapFragment. When the
 * activity is created, it adds a pin for each offer with a position and records which offer each
 * marker belongs to. A tap on a marker's info window looks up that offer and hands it to the
 * activity. The menu item switches the activity back to its list state.
 */
package br.com.lorleno.hotelasap.fragment.offer;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import br.com.lorleno.hotelasap.R;
import br.com.lorleno.hotelasap.activity.OffersActivity;
import br.com.lorleno.hotelasap.analytics.GoogleAnalyticsManager;

import com.dallevio.lastminute.model.Establishment;
import com.dallevio.lastminute.model.Offer;
import com.dallevio.lastminute.model.Position;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;

public class OfferMapListFragment extends SupportMapFragment implements GoogleMap.OnInfoWindowClickListener {

    private OffersActivity activity;
    /**
     * Keys are the Marker objects returned by addMarker. The map is rebuilt on each
     * onActivityCreated.
     */
    private HashMap<Marker,Offer> mapMarkerOffer;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        setHasOptionsMenu(true);
        // Must exist before the loop below adds markers to it.
        mapMarkerOffer = new HashMap<Marker, Offer>();
        
        activity = (OffersActivity) getActivity();
        ArrayList<Offer> offerList = activity.getOfferList();
        for (Offer offer : offerList) {
            // Each offer with a position also moves the camera, so the view ends on the last
            // placed offer; with three placed offers, it shows the third.
            createMap(getMap(), offer);
        }

        // Registered after the markers exist, so every info window tap can be resolved through
        // mapMarkerOffer.
        getMap().setOnInfoWindowClickListener(this);
        getMap().setMyLocationEnabled(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalyticsManager.sendView("mapalocalizacaohotel");
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        MenuItem item = menu.findItem(R.id.menu_fragment_offers_list_detail);
        // Inflates only when the list item is not already in the menu, so repeated calls do not
        // add a second copy.
        if (item == null)
            inflater.inflate(R.menu.fragment_offers_list_map, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean response = false;

        switch (item.getItemId()) {
            case R.id.menu_fragment_offers_list_detail:
                activity.callState(OffersActivity.State.LIST);
                response = true;
                break;
            default:
                response = super.onOptionsItemSelected(item);
        }

        return response;
    }

    private void createMap(GoogleMap map, Offer offer) {
        Establishment establishment = offer.getEstablishment();
        Position position = establishment.getPosition();

        System.out.println("POSITION " + position);

        // Offers without a position get neither a marker nor an entry in mapMarkerOffer.
        if (position != null) {
            LatLng local = new LatLng(position.getLat(), position.getLng());

            MarkerOptions markerOptions = new MarkerOptions()
                    .position(local)
                    .title(establishment.getName())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin))
                    .snippet(establishment.getAddress().getStreetName());

            Marker marker = map.addMarker(markerOptions);
            // This pairing is what lets onInfoWindowClick find the offer behind a tapped marker.
            mapMarkerOffer.put(marker, offer);
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(local, 17));
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        Offer offer = mapMarkerOffer.get(marker);
        activity.onClick(offer);
        // The info window is closed after the offer is handed to the activity.
        marker.hideInfoWindow();
    }

}
