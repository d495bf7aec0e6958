/*
 * Wires the navigation drawer of an OffersActivity. onCreate must run first: it looks up the
 * drawer layout and list, fills the list with an adapter, and builds the toggle that links the
 * action bar home button to the drawer. The other lifecycle methods forward to that toggle, so
 * calling them before onCreate hits a null drawerToggle. A click on a list row maps the row to an
 * OptionsDrawerMenu constant, logs it, runs it and closes the drawer.
 */
package br.com.lorleno.hotelasap.menu;

import android.content.res.Configuration;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import br.com.lorleno.hotelasap.R;
import br.com.lorleno.hotelasap.activity.OffersActivity;
import br.com.lorleno.hotelasap.adapter.DrawerMenuAdapter;
import br.com.lorleno.hotelasap.analytics.GoogleAnalyticsManager;

public class DrawerMenuManager implements AdapterView.OnItemClickListener {

   private DrawerLayout drawerLayout;

   private ListView optionsMenu;

   private ActionBarDrawerToggle drawerToggle;

   private OffersActivity activity;

   public void onCreate(OffersActivity activity) {
      this.activity = activity;
      findAttributesInWindow();
      createAdapter();
      // Built after findAttributesInWindow because it needs drawerLayout; app_name serves as both
      // the open and the close description.
      drawerToggle = new ActionBarDrawerToggle(activity, drawerLayout, R.drawable.ic_drawer, R.string.app_name, R.string.app_name);
      createDrawerToggle();
   }

   public void onPostCreate() {
      // Called from the activity's onPostCreate so the indicator matches the drawer's restored
      // open or closed state.
      drawerToggle.syncState();
   }

   public void onConfigurationChanged(Configuration newConfig) {
      drawerToggle.onConfigurationChanged(newConfig);
   }

   public boolean onOptionsItemSelected(MenuItem item) {
      // True when the item was the home icon and the toggle opened or closed the drawer, so the
      // caller can stop handling it.
      return drawerToggle.onOptionsItemSelected(item);
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // The row position indexes values() directly, so adapter rows must follow the enum's
      // declaration order; a position past the last constant throws
      // ArrayIndexOutOfBoundsException.
      OptionsDrawerMenu optionsDrawerMenu = OptionsDrawerMenu.values()[position];
      GoogleAnalyticsManager.sendEvent("menulateral", optionsDrawerMenu.name().toLowerCase());
      optionsDrawerMenu.execute(activity);
      close();
   }

   public void close() {
      drawerLayout.closeDrawer(optionsMenu);
   }

   private void createAdapter() {
      // The action bar's themed context styles the rows to match the bar; getActionBar must not
      // return null here.
      optionsMenu.setAdapter(new DrawerMenuAdapter(activity.getActionBar().getThemedContext(), R.layout.drawer_menu_item_list));
      optionsMenu.setOnItemClickListener(this);
   }

   private void findAttributesInWindow() {
      drawerLayout = (DrawerLayout) activity.findViewById(R.id.activity_main_drawer_layout);
      optionsMenu = (ListView) activity.findViewById(R.id.activity_main_left_drawer);
   }

   private void createDrawerToggle() {
      drawerToggle.setDrawerIndicatorEnabled(true);
      activity.getActionBar().setDisplayHomeAsUpEnabled(true);
      activity.getActionBar().setHomeButtonEnabled(true);
      drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
      // Registering the toggle as the drawer listener lets its icon follow the drawer as it opens
      // and closes.
      drawerLayout.setDrawerListener(drawerToggle);
   }
}
