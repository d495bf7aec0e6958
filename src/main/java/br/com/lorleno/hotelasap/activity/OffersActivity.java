package br.com.lorleno.hotelasap.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import br.com.lorleno.hotelasap.R;
import br.com.lorleno.hotelasap.adapter.RegionsAdapter;
import br.com.lorleno.hotelasap.analytics.GoogleAnalyticsManager;
import br.com.lorleno.hotelasap.application.HotelAsapApplication;
import br.com.lorleno.hotelasap.client.LastMinuteDealClient;
import br.com.lorleno.hotelasap.client.LastMinuteDealType;
import br.com.lorleno.hotelasap.fragment.offer.OfferDetailListFragment;
import br.com.lorleno.hotelasap.fragment.offer.OfferMapListFragment;
import br.com.lorleno.hotelasap.listener.RegionOnItemSelectedListener;
import br.com.lorleno.hotelasap.menu.DrawerMenuManager;
import br.com.lorleno.hotelasap.utils.ActivityUtils;
import br.com.lorleno.hotelasap.utils.CalculatePixelInDp;
import br.com.lorleno.hotelasap.utils.FragmentUtils;

import com.dallevio.lastminute.model.Offer;
import com.dallevio.lastminute.model.Region;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Shows the cached offers in either the LIST or the MAP fragment, with the region list as a
 * spinner in the action bar.
 */
public class OffersActivity extends FragmentActivity implements ActionBar.OnNavigationListener {
    private DrawerMenuManager drawerMenuManager;
    /**
     * Static, so the value outlives this instance and is shared by every OffersActivity. It
     * indexes regions, and is restored from saved state or set by setPosition.
     */
    public static int position = 0;
    private State state = null;
    private ArrayList<Offer> offerList;
    private ArrayList<Region> regions;
    private LastMinuteDealClient lastMinuteClient;

    /**
     * Metodo de Ciclo de vida da ACTIVITY
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offers);
        // Removes the window background so only the layout's own background is drawn.
        getWindow().setBackgroundDrawable(null);

        lastMinuteClient = ((HotelAsapApplication) getApplication()).getWebClient();

        drawerMenuManager = new DrawerMenuManager();
        drawerMenuManager.onCreate(this);

        // Runs before offerList is loaded, so on a fresh start the LIST fragment is added before
        // the offers are known.
        verifyStateOfFragment(savedInstanceState);

        // Reads the Intent extras, not savedInstanceState. When this returns false the activity
        // has already been finished, and regions, position and the action bar are left unset.
        if (getOffersList(getIntent().getExtras())) {
            // When no offer is last minute, the offers stay listed; the list is pushed down by the
            // margin and the message view is shown above it.
            if (!verifyLastMinuteOfferList(offerList)) {
                DrawerLayout.LayoutParams layoutOffers = new DrawerLayout.LayoutParams(
                        DrawerLayout.LayoutParams.WRAP_CONTENT, DrawerLayout.LayoutParams.WRAP_CONTENT);
                layoutOffers.setMargins(0, CalculatePixelInDp.getDpsFrom(R.dimen.fragment_offers_list_message_margin,
                        getResources()), 0, 0);

                final View lOffers = findViewById(R.id.fragment_offers);
                lOffers.setLayoutParams(layoutOffers);

                final TextView txtMessage = (TextView) findViewById(R.id.fragment_offers_message_txt);
                txtMessage.setText(R.string.offers_no_lastminute);

                final View lMessage = findViewById(R.id.fragment_offers_result_message);
                lMessage.setVisibility(View.VISIBLE);
            }

            // Must run before setPosition and createActionBar, since both index regions.
            setRegions();

            setPosition();
            // cria o actionBar
            createActionBar(getActionBar());
        }

    }

    /**
     * Metodo responsavel por definir a posicao do SPINNER do ActionBar
     */
    private void setPosition() {

        // When present, params[1] holds the spinner position as an Integer.
        Object[] params = (Object[]) getIntent().getSerializableExtra("params");
        if (params == null) {
            // The OFFERS key must contain '#'; the text after the first '#' is the region code,
            // e.g. "A#B#C" gives "B".
            String regionCode = LastMinuteDealType.OFFERS.getKey().split("#")[1];
            position = 0;
            for (int i = 0; i < regions.size(); i++) {
                // position, not i, is the index. If no region matches, the first region is taken.
                Region region = regions.get(position);
                if (regionCode.equals(region.getCode()))
                    return;
                position++;
            }
            position = 0;
        } else {
            position = (Integer) params[1];
        }
    }

    /**
     * A region chosen in CitiesActivity opens a new offers screen above this one and moves the
     * shared position; coming back, it is this screen's region again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        position = getActionBar().getSelectedNavigationIndex();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Retorna a lista de offers recebida nos extras ou cadastrada em cache e,
     * caso esteja nula, volta para a SplashActivity
     *
     * @param extras
     * @return retorna true caso a lista nao esteja nula
     */
    private boolean getOffersList(Bundle extras) {
        // A "result" extra takes priority over the cache.
        if (extras != null && extras.containsKey("result")) {
            offerList = (ArrayList<Offer>) extras.getSerializable("result");
        } else {
            offerList = (ArrayList<Offer>) lastMinuteClient.getCache(LastMinuteDealType.OFFERS
                    .getKey());

            if (offerList == null) {
                // Returning false makes onCreate skip the rest of its setup.
                finish();
                startActivity(new Intent(this, SplashActivity.class));
                return false;
            }
        }
        return true;
    }

    /**
     * Metodo responsavel por recuperar as regioes cadastradad em Cache
     */
    private void setRegions() {
        regions = (ArrayList<Region>) lastMinuteClient.getCache(LastMinuteDealType.REGIONS
                .getKey());
    }

    /**
     * Metodos onPostCreate e onConfigurationChanged, ambos sao necessarios para
     * um adequado funcionamento dos icones na Actionbar
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerMenuManager.onPostCreate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerMenuManager.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_fragment_offers_list_cidade:
                Intent intentCities = new Intent(this, CitiesActivity.class);
                startActivity(intentCities);
                break;
            case R.id.menu_fragment_offers_list_map:
                GoogleAnalyticsManager.sendEvent("headapp", "localizacaomapa");
                break;
            case R.id.menu_fragment_offers_list_detail:
                GoogleAnalyticsManager.sendEvent("headapp", "hoteloferta");
                break;
        }
        // Analytics are sent first, then the drawer gets the item, then the superclass.
        if (drawerMenuManager.onOptionsItemSelected(item))
            return true;
        return super.onOptionsItemSelected(item);
    }


    public DrawerMenuManager getDrawerMenuManager() {
        return drawerMenuManager;
    }

    /**
     * Each state names the fragment class it shows. Saved in the instance Bundle under "state".
     */
    public enum State implements Serializable {
        LIST(OfferDetailListFragment.class),
        MAP(OfferMapListFragment.class);

        private Class<? extends Fragment> fragment;

        private State(Class<? extends Fragment> fragment) {
            this.fragment = fragment;
        }
    }

    /**
     * Metodo responsavel por verificar se ja esta carregado a fragment da activity
     * Se nao estiver, carregara a fragment padrao LIST
     *
     * @param savedInstanceState bundle nao nulo guarda o estado do objetos em uma Activity
     */
    private void verifyStateOfFragment(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            state = State.LIST;
            callState(state);
        } else {
            // Only the enum and position are restored here. callState is not called, since the
            // fragment manager restores the fragment itself.
            state = (State) savedInstanceState.get("state");
            // position is saved with putSerializable as an Integer; getInt reads it back.
            position = savedInstanceState.getInt("position");
        }
    }

    /**
     * Verifica se existe alguma ofeta lastminute na lista de ofertas cacheadas
     *
     * @param offerList lista de ofertas
     * @return retorna true caso exista algum lastminute e false caso nao existe
     */
    private static boolean verifyLastMinuteOfferList(List<Offer> offerList) {
        // A null or empty list counts as having no last-minute offer. Null entries are skipped.
        if (offerList == null || offerList.isEmpty())
            return false;

        for (Offer offer : offerList) {
            if (offer != null && offer.isLastMinute()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Crie uma action bar Spinner em onCreate() para exibir a lista de regioes
     * retonada pelo servidor
     */
    private void createActionBar(ActionBar actionBar) {

        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

        RegionsAdapter adapter = new RegionsAdapter(actionBar.getThemedContext(), R.layout.simple_spinner_item, regions);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // The listener gets the initial position. Selection is set only after the callbacks are
        // registered.
        RegionOnItemSelectedListener listener = new RegionOnItemSelectedListener(this, position, regions);

        actionBar.setListNavigationCallbacks(adapter, listener);

        actionBar.setSelectedNavigationItem(position);
    }

    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        // Spinner selections go to the listener registered in createActionBar, not to this method.
        return false;
    }

    /**
     * Change between states fragments (Map or List)
     *
     * @param state
     */
    public void callState(State state) {
        try {
            // Replaces the content of R.id.fragment_offers. this.state changes only if the swap
            // succeeds. Any exception is rethrown unchecked.
            FragmentUtils.changeFragment(this, R.id.fragment_offers, state.fragment, null, false);
            this.state = state;
            drawerMenuManager.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        /**
         * Store current fragment state.
         */
        outState.putSerializable("state", state);

        /**
         * Store currently selected navigation item.
         */
        outState.putSerializable("position", position);
    }

    public ArrayList<Offer> getOfferList() {
        return offerList;
    }

    public Region getRegion() {
        // position must be a valid index into regions.
        return regions.get(position);
    }

    public void onClick(Offer offer) {
        LastMinuteDealType establishment = LastMinuteDealType.ESTABLISHMENT;
        // ESTABLISHMENT is a single enum constant, so this key is shared by every user of it. E.g.
        // id 42 gives "ESTABLISHMENT+42".
        establishment.setKey(establishment.name() + "+" + offer.getEstablishment().getId());

        Intent intent = ActivityUtils.createIntentProgress(this, R.string.serching_establishment,
                establishment, EstablishmentActivity.class, offer);
        startActivity(intent);
    }

}
