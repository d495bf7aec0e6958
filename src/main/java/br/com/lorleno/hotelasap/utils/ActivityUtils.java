/*
 * Holds static navigation helpers. Intents carry a deal type and a parameter array, either
 * straight to the target activity or through ProgressActivity, which also receives the target
 * class and a message id. The class also handles Up navigation from the home icon and shows the
 * first error of an Errors object in a dialog.
 */
package br.com.lorleno.hotelasap.utils;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.view.MenuItem;

import br.com.lorleno.hotelasap.R;
import br.com.lorleno.hotelasap.activity.OffersActivity;
import br.com.lorleno.hotelasap.activity.ProgressActivity;
import br.com.lorleno.hotelasap.analytics.GoogleAnalyticsManager;
import br.com.lorleno.hotelasap.client.LastMinuteDealType;
import br.com.lorleno.hotelasap.fragment.ErrorDialogFragment;
import br.com.lorleno.hotelasap.fragment.dialog.MyCreateErrorDialogFragment;

import com.dallevio.lastminute.model.Errors;
import com.dallevio.lastminute.model.Region;

public class ActivityUtils {

   public static final int RESULT_ERROR = 666;

   public static final int RESULT_FINISH = 999;

   public static Intent createIntent(Context ctx, LastMinuteDealType lastMinuteDealsType, Class<? extends Activity> clazz, Object... params) {
      Intent intent = new Intent(ctx, clazz);
      intent.putExtra("type", lastMinuteDealsType);
      // The Object[] goes in as a Serializable extra, so every param must itself be serializable
      // when the intent is delivered.
      intent.putExtra("params", params);
      return intent;
   }

   /**
    * The intent opens the progress screen, and the real destination travels along as the clazz
    * extra.
    */
   public static Intent createIntentProgress(Context ctx, int messageId, LastMinuteDealType lastMinuteDealsType, Class<? extends Activity> clazz, Object... params) {
      Intent intent = new Intent(ctx, ProgressActivity.class);
      intent.putExtra("messageId", messageId);
      intent.putExtra("type", lastMinuteDealsType);
      intent.putExtra("clazz", clazz);
      intent.putExtra("params", params);
      return intent;
   }

   public static boolean onOptionsItemSelected(Activity activity, MenuItem item) {
      boolean handled = true;
      switch (item.getItemId()) {
         case android.R.id.home:
            Intent upIntent = NavUtils.getParentActivityIntent(activity);
            // When this activity runs in another app's task, a fresh back stack of its parents is
            // built instead of returning within the current one.
            if (NavUtils.shouldUpRecreateTask(activity, upIntent)) {
               TaskStackBuilder.create(activity).addNextIntentWithParentStack(upIntent).startActivities();
            } else {
               NavUtils.navigateUpTo(activity, upIntent);
            }
            break;
         default:
            // Any other item returns false so the caller can handle it.
            handled = false;
            break;
      }
      return handled;
   }

   public static Intent createIntentProgressFromRegion(Context ctx, Region region, int position) {
      System.out.println("REGION " + region.getCode());
      LastMinuteDealType offers = LastMinuteDealType.OFFERS;
      // setKey changes the shared OFFERS object, so the key keeps the last region's value until
      // set again; it joins the type's text and the region code with '#'.
      offers.setKey(LastMinuteDealType.OFFERS.toString() + '#' + region.getCode());
      // The params are the region and its list position, in that order.
      return createIntentProgress(ctx, R.string.serching_offers, offers, OffersActivity.class, region, position);
   }

   public static void createErrorDialog(Activity activity, Errors errors) {
      createErrorDialog(activity, errors, new MyCreateErrorDialogFragment());
   }

   public static void createErrorDialog(Activity activity, Errors errors, ErrorDialogFragment.CreateErrorDialogFragment dialogFragment) {
      // Only the first error is shown; an empty error list throws IndexOutOfBoundsException.
      Errors.Error error = errors.getErrors().get(0);
      GoogleAnalyticsManager.sendView("telaerros");
      GoogleAnalyticsManager.sendEvent("telaerros", ConvertUtils.normalizeString(error.getMessage()));

      DialogFragment fragment = ErrorDialogFragment.newInstance(R.string.app_name, error.getMessage(), dialogFragment);
      // Uses the platform fragment manager because the dialog is an android.app.DialogFragment.
      fragment.show(activity.getFragmentManager(), "error");
   }

}
