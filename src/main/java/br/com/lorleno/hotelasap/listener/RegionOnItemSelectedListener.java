/*
 * Handles a region picked either from the action bar navigation list or by a list click, and sends
 * both paths into doChooseRegion. The pick is compared with the region at the position given at
 * construction. If it differs, an analytics event is sent, the progress screen is started for the
 * new region and the current activity is finished.
 */
package br.com.lorleno.hotelasap.listener;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import br.com.lorleno.hotelasap.analytics.GoogleAnalyticsManager;
import br.com.lorleno.hotelasap.utils.ActivityUtils;

import com.dallevio.lastminute.model.Region;

import java.util.List;

public class RegionOnItemSelectedListener implements ActionBar.OnNavigationListener, AdapterView.OnItemClickListener {

   private Activity activity;

   private int position;

   private List<Region> regions;

   public RegionOnItemSelectedListener(Activity activity, int itemPosition, List<Region> regions) {
      this.activity = activity;
      this.position = itemPosition;
      this.regions = regions;
   }

   @Override
   public boolean onNavigationItemSelected(int itemPosition, long itemId) {
      return doChooseRegion(itemPosition);

   }

   /**
    * Returns true only when a different region was chosen; picking the current one does nothing
    * and returns false. position is never updated, because the activity is finished after a
    * change.
    */
   private boolean doChooseRegion(int pos) {
      boolean changed;
      // pos must be a valid index into regions, or get throws IndexOutOfBoundsException.
      Region newRegion = regions.get(pos);
      if (!newRegion.equals(regions.get(position))) {
         GoogleAnalyticsManager.sendEvent("selecaocidade", newRegion.getCode());

         Intent intent = ActivityUtils.createIntentProgressFromRegion(activity, newRegion, pos);
         activity.startActivity(intent);
         // Finishing keeps the old region's screen out of the back stack, since the new screen is
         // started in its place.
         activity.finish();
         changed = true;
      } else {
         changed = false;
      }
      return changed;
   }

   @Override
   public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
      doChooseRegion(pos);
   }
}
