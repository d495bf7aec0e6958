/*
 * Builds the information tab: the establishment description goes into one text view. Then each
 * Info entry that has details becomes an inflated section, titled with the info's title, and is
 * appended to a vertical container. Like the other tabs, the root view is handed to the activity's
 * reservation manager when it is created.
 */
package br.com.lorleno.hotelasap.fragment.establishment.tab;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.lorleno.hotelasap.R;
import br.com.lorleno.hotelasap.activity.EstablishmentActivity;
import br.com.lorleno.hotelasap.adapter.EstablishmentInformationAdapter;
import br.com.lorleno.hotelasap.analytics.GoogleAnalyticsManager;

import com.dallevio.lastminute.model.Establishment;
import com.dallevio.lastminute.model.Info;

import java.util.List;

public class InfoEstablishmentFragment extends Fragment {

    private TextView informations;
    /**
     * Receives one inflated section per usable Info, in list order.
     */
    private LinearLayout linearLayout;

    private EstablishmentActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_establishment_info, container, false);

        informations = (TextView) view.findViewById(R.id.fragment_establishment_info_text);
        linearLayout = (LinearLayout) view.findViewById(R.id.fragment_establishment_info_view);

        activity = (EstablishmentActivity) getActivity();
        // Same reservation manager initialisation as the other establishment tabs.
        activity.getReservationManager().init(view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity = (EstablishmentActivity) getActivity();
        Establishment establishment = activity.getEstablishment();

        informations.setText(establishment.getDescription());

        // getInfos must not return null, because the for-each loop below would throw
        // NullPointerException.
        List<Info> infos = establishment.getInfos();

        for (Info info : infos) {
            // Skips null entries and entries whose details are null or empty, so a title without
            // details never appears.
            if (info != null && info.getDetails() != null && !info.getDetails().isEmpty()) {
                // getView() is passed only so the root's layout params resolve; attachToRoot is
                // false, and the section is added to the container explicitly below.
                LinearLayout view = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_establishment_info_info, (ViewGroup) getView(), false);

                TextView textView = (TextView) view.findViewById(R.id.fragment_establishment_info_text);
                textView.setText(info.getTitle());

                // The adapter receives the section view and the details but is not stored, so this
                // fragment keeps no handle to it afterwards.
                new EstablishmentInformationAdapter(activity, info.getDetails(), view);

                linearLayout.addView(view);
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Sent on every start of the fragment.
        GoogleAnalyticsManager.sendView("puhotelinformacoes");
    }

}
