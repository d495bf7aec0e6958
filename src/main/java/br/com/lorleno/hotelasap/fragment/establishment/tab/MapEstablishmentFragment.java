/*
 * Shows the map tab for the current establishment. One inflated layout is kept in a static field
 * shared by all instances, and it is detached from its old parent before each new inflation. On
 * each resume, the nested map fragment gets a pin at the establishment's position, the camera
 * moves to it, and the my-location layer is enabled.
 */
package br.com.lorleno.hotelasap.fragment.establishment.tab;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.lorleno.hotelasap.R;
import br.com.lorleno.hotelasap.activity.EstablishmentActivity;
import br.com.lorleno.hotelasap.analytics.GoogleAnalyticsManager;

import com.dallevio.lastminute.model.Establishment;
import com.dallevio.lastminute.model.Position;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapEstablishmentFragment extends Fragment {

    /**
     * Static, so the view outlives any single fragment instance and is shared by all of them.
     */
    private static View view;
    private EstablishmentActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A view that still has a parent cannot be added to another parent (addView throws
        // IllegalStateException), so it is detached first.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }

        // If inflation throws InflateException, the assignment is skipped and the earlier, already
        // detached view is used below.
        try {
            view = inflater.inflate(R.layout.fragment_establishment_map, container, false);
        } catch (InflateException e) {
            new RuntimeException(e);
        }

        activity = (EstablishmentActivity) getActivity();
        activity.getReservationManager().init(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map fragment with id map must live inside this fragment's layout, because it is
        // looked up through the child fragment manager.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        createMap(mapFragment.getMap(), activity.getEstablishment());
    }

    private void createMap(GoogleMap map, Establishment establishment) {
        Position position = establishment.getPosition();

        System.out.println("POSITION " + position);

        // With no position, no marker is added and the camera is left untouched, but the
        // my-location layer is still enabled below.
        if (position != null) {
            LatLng local = new LatLng(position.getLat(), position.getLng());

            map.addMarker(new MarkerOptions()
                    .position(local)
                    .title(establishment.getName())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin))
                    .snippet(establishment.getAddress().getStreetName()));

            // Jumps straight to the pin, without animation, at zoom level 17.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(local, 17));
        }
        map.setMyLocationEnabled(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sent on every start of the fragment.
        GoogleAnalyticsManager.sendView("puhotelmapa");
    }
}
