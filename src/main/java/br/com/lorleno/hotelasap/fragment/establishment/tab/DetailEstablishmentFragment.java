/*
 * Shows the reservation tab for one establishment. onCreateView inflates the layout, keeps
 * references to its views and passes the root view to the host activity's reservation manager.
 * onActivityCreated then fills those views from the establishment and offer that the host activity
 * holds. The host must be an EstablishmentActivity, or the casts throw ClassCastException. A
 * screen view is reported every time the fragment starts.
 */
package br.com.lorleno.hotelasap.fragment.establishment.tab;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.lorleno.hotelasap.R;
import br.com.lorleno.hotelasap.activity.EstablishmentActivity;
import br.com.lorleno.hotelasap.adapter.ImageReservationPagerAdapter;
import br.com.lorleno.hotelasap.analytics.GoogleAnalyticsManager;
import br.com.lorleno.hotelasap.utils.ConvertUtils;

import com.dallevio.lastminute.model.Establishment;
import com.dallevio.lastminute.model.Offer;
import com.viewpagerindicator.LinePageIndicator;

public class DetailEstablishmentFragment extends Fragment {

    private ViewPager pager;
    private LinePageIndicator indicator;
    /**
     * Cast from getActivity() in onCreateView and cast again in onActivityCreated; both casts
     * return the same host.
     */
    private EstablishmentActivity activity;

    private TextView discount;
    private TextView hotelPrice;
    private TextView hotelOldPrice;
    private TextView hotelName;
    private TextView hotelAddress;
    private TextView hotelCity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_establishment_reservation, container, false);

        pager = (ViewPager) view.findViewById(R.id.fragment_establishment_reservation_image_list_pager);
        indicator = (LinePageIndicator) view.findViewById(R.id.fragment_establishment_reservation_image_list_indicator);

        discount = (TextView) view.findViewById(R.id.fragment_establishment_reservation_image_discount);
        hotelPrice = (TextView) view.findViewById(R.id.fragment_establishment_reservation_hotel_price);
        hotelOldPrice = (TextView) view.findViewById(R.id.fragment_establishment_reservation_hotel_old_price);

        hotelName = (TextView) view.findViewById(R.id.fragment_establishment_reservation_hotel_name);
        hotelAddress = (TextView) view.findViewById(R.id.fragment_establishment_reservation_hotel_address);
        hotelCity = (TextView) view.findViewById(R.id.fragment_establishment_reservation_hotel_city);

        activity = (EstablishmentActivity) getActivity();
        // Detail, Info and Map tabs each pass their freshly inflated root view to this same
        // manager, so it is re-initialised with whichever tab was built last.
        activity.getReservationManager().init(view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity = (EstablishmentActivity) getActivity();
        // The establishment and offer are read from the activity, not from fragment arguments, so
        // they must be set before this tab is attached.
        Establishment establishment = activity.getEstablishment();
        Offer offer = activity.getOffer();

        // Uses the child fragment manager because the image pages are fragments nested inside this
        // one. The adapter must be set before the indicator is bound, since LinePageIndicator
        // rejects a pager with no adapter.
        pager.setAdapter(new ImageReservationPagerAdapter(getChildFragmentManager(), establishment.getPictures()));
        indicator.setViewPager(pager);

        // A discount of zero or less hides the badge with INVISIBLE, which keeps its space in the
        // layout, but removes the old price with GONE, which collapses its row.
        if (offer.getDiscount() > 0) {
            discount.setVisibility(View.VISIBLE);
            hotelOldPrice.setVisibility(View.VISIBLE);
        } else {
            discount.setVisibility(View.INVISIBLE);
            hotelOldPrice.setVisibility(View.GONE);
        }

        hotelName.setText(establishment.getName());
        hotelAddress.setText(ConvertUtils.getHotelAddress(establishment));
        hotelCity.setText(ConvertUtils.getHotelCity(establishment));

        hotelPrice.setText(ConvertUtils.getStringPrice(offer));
        // The old price text is filled even when the view is GONE, so it is ready if the
        // visibility changes.
        hotelOldPrice.setText(ConvertUtils.getStringOldPrice(getResources(), offer));
        discount.setText(ConvertUtils.getStringDiscount(getResources(), offer));
        // The strikethrough is applied after the text is set on the same view.
        ConvertUtils.setTextViewStrikethrough(hotelOldPrice);

    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, so each return sends another view.
        GoogleAnalyticsManager.sendView("puhotel");
    }

}
