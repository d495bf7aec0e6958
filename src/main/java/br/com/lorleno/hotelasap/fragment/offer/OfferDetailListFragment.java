/*
 * Shows the offers as an endless list backed by the activity's offer list. When the adapter
 * reaches the end, it calls hasMoreItemsToAdd, which requests the next page from the offers API
 * with the same adapter as the receiver. Item clicks are logged and handed to the activity. The
 * menu item switches the activity to its map state.
 */
package br.com.lorleno.hotelasap.fragment.offer;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import br.com.lorleno.hotelasap.R;
import br.com.lorleno.hotelasap.activity.OffersActivity;
import br.com.lorleno.hotelasap.adapter.OffersAdapter;
import br.com.lorleno.hotelasap.analytics.GoogleAnalyticsManager;
import br.com.lorleno.hotelasap.widget.listendlessadapter.callback.CallbackEndlessAdapter;

import com.dallevio.lastminute.LastMinuteDealsImpl;
import com.dallevio.lastminute.LastMinuteListener;
import com.dallevio.lastminute.model.Errors;
import com.dallevio.lastminute.model.Offer;

public class OfferDetailListFragment extends ListFragment implements AdapterView.OnItemClickListener, CallbackEndlessAdapter<Offer>, LastMinuteListener.OnErrorListener<Offer> {

    private OffersActivity activity;
    private OffersAdapter adapter;
    /**
     * Computes page offsets from what the adapter already holds, not from a counter of its own.
     */
    private Paginator paginator;

    /**
     * Created in the constructor; the pages follow the offers that the activity holds.
     */
    public OfferDetailListFragment(){
        paginator = new Paginator();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (OffersActivity) getActivity();
        // Without this call, the two options menu callbacks below are never invoked.
        setHasOptionsMenu(true);
        // Must follow the activity assignment, because the adapter is built from the activity's
        // offer list and region.
        createAdapter();
    }

    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalyticsManager.sendView("ofertasdisponiveis");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        MenuItem item = menu.findItem(R.id.menu_fragment_offers_list_map);
        // Inflates only when the map item is not already in the menu, so repeated calls do not add
        // a second copy.
        if (item == null)
            inflater.inflate(R.menu.fragment_offers_list_detail, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean response = false;

        switch (item.getItemId()) {
            case R.id.menu_fragment_offers_list_map:
                activity.callState(OffersActivity.State.MAP);
                response = true;
                break;
            default:
                response = super.onOptionsItemSelected(item);
        }

        return response;
    }

    private void createAdapter() {
        // The adapter wraps the activity's own list, and this fragment is its callback for loading
        // more items.
        adapter = new OffersAdapter(activity, getListView(), activity.getOfferList(), this);
        setListAdapter(adapter);
        getListView().setOnItemClickListener(this);
        getListView().setDividerHeight(0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	// The position is zero-padded to three digits; for example, position 7 produces
    	// "clickposicao007".
    	GoogleAnalyticsManager.sendEvent("hotelofertaclick", "clickposicao" + String.format("%03d", position));
        Offer offer = (Offer) parent.getItemAtPosition(position);
        // Last-minute offers go to a separate event category, labelled with the establishment
        // name.
        GoogleAnalyticsManager.sendEvent(offer.isLastMinute()? "hotelofertadestaque" : "hoteloferta", offer.getEstablishment().getName());
        activity.onClick(offer);
    }

    @Override
    public void hasMoreItemsToAdd() {
        // For example, with 40 offers held the request starts at offset 40 and asks for LIMIT, 20,
        // more.
        int offset = paginator.next();

        // Results are delivered to the adapter through onPostExecuteTask and errors go to onEvent;
        // get(activity) starts the request.
        LastMinuteDealsImpl.offer().withRegion(activity.getRegion().getCode()).offset(offset, Paginator.LIMIT).onPostExecuteTask(adapter).onError(this).get(activity);
    }
    
    @Override
    public void onEvent(Context context, int status, Errors errors) {
    }

    private class Paginator {
        /**
         * Number of offers requested per page.
         */
        public static final int LIMIT = 20;

        /**
         * Returns the number of offers held, where the next page starts. They outlive this
         * fragment (map and back), so a count of its own pages would fetch them again.
         */
        public int next() {
            return adapter.getElements().size();
        }
    }
}
