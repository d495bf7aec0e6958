/*
 * Action bar tab listener that, for one tab, shows a fragment of class T in the establishment
 * content container. Selecting the tab logs an analytics event and swaps the container to a new T
 * through FragmentUtils. Unselecting it removes that fragment in a separate support-library
 * transaction.
 */
package br.com.lorleno.hotelasap.fragment.establishment.tab;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import br.com.lorleno.hotelasap.R;
import br.com.lorleno.hotelasap.analytics.GoogleAnalyticsManager;
import br.com.lorleno.hotelasap.utils.FragmentUtils;

public class TabListenerFragment<T extends Fragment> implements android.app.ActionBar.TabListener {

    /**
     * The fragment shown on the last selection; it stays null until the tab is first selected.
     */
    private Fragment mFragment;
    private final FragmentActivity mActivity;
    private final Class<T> mClass;

    public TabListenerFragment(FragmentActivity activity, Class<T> clz) {
        mActivity = activity;
        mClass = clz;
    }

    @Override
    public void onTabSelected(android.app.ActionBar.Tab tab, android.app.FragmentTransaction ft) {
        // Position 1 and position 2 each get their own label; any other position, 0 included,
        // falls to the third label, "abamapa".
        String label = tab.getPosition() == 1? "abareserva" : (tab.getPosition() == 2 ? "abainformacoes" : "abamapa");

        System.out.println("tab position " + tab.getPosition());

        GoogleAnalyticsManager.sendEvent("puhotel", label);

        // The supplied ft is a platform FragmentTransaction and cannot hold support fragments, so
        // the swap goes through the activity's support manager instead.
        mFragment = FragmentUtils.changeFragment(mActivity, R.id.fragment_establishment_content, mClass, null, false);
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {
        // The null check covers an unselect that arrives before any selection. The removal commits
        // its own transaction instead of using ft.
        if (mFragment != null) {
            mActivity.getSupportFragmentManager().beginTransaction().remove(mFragment).commit();
        }
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {
        // User selected the already selected tab. Usually do nothing.
    }
}
