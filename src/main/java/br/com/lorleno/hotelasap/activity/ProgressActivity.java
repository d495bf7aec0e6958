/*
 * Shows a waiting message while a LastMinuteDealClient request of a given type and params runs,
 * listening for its result only between onStart and onStop. A result opens the next screen after
 * one second. REGIONS leads to a progress intent for the first region; other types lead to clazz
 * with the result and params. On error, OFFERS goes to OfferNothingActivity, and any other type
 * shows a dialog built by getDialog.
 */
package br.com.lorleno.hotelasap.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import br.com.lorleno.hotelasap.R;
import br.com.lorleno.hotelasap.application.HotelAsapApplication;
import br.com.lorleno.hotelasap.application.Observer;
import br.com.lorleno.hotelasap.client.LastMinuteDealClient;
import br.com.lorleno.hotelasap.client.LastMinuteDealType;
import br.com.lorleno.hotelasap.fragment.ErrorDialogFragment;
import br.com.lorleno.hotelasap.utils.ActivityUtils;

import com.dallevio.lastminute.model.Errors;
import com.dallevio.lastminute.model.Region;

import java.io.Serializable;
import java.util.ArrayList;

public class ProgressActivity extends Activity implements Observer, ErrorDialogFragment.CreateErrorDialogFragment {

	/**
	 * Defaults to -1 until retrieveInformations sets a message resource or falls back to
	 * R.string.loading.
	 */
	private int stringId;
	private TextView message;
	private LastMinuteDealType type;
	private LastMinuteDealClient lastMinuteClient;
	private Class<? extends Activity> clazz;
	private Object[] params;

	public ProgressActivity() {
		type = null;
		params = null;
		stringId = -1;
		clazz = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_progress);

		message = (TextView) findViewById(R.id.fragment_progress_message);

		// Saved state is read first and intent extras second, so extras carrying messageId win.
		// Extras without messageId only reset stringId to R.string.loading and keep type, clazz
		// and params from saved state.
		retrieveInformations(savedInstanceState);
		retrieveInformations(getIntent().getExtras());

		message.setText(stringId);
		lastMinuteClient = ((HotelAsapApplication) getApplication()).getWebClient();
	}

	@SuppressWarnings("unchecked")
	private void retrieveInformations(Bundle bundle) {
		// A bundle is used only when it has messageId, so a bundle from newBundleWithMessage alone
		// sets the message but leaves type, clazz and params null.
		if (bundle != null && bundle.getInt("messageId", -1) != -1) {
			stringId = bundle.getInt("messageId", -1);
			type = (LastMinuteDealType) bundle.getSerializable("type");
			clazz = (Class<? extends Activity>) bundle.getSerializable("clazz");
			params = (Object[]) bundle.getSerializable("params");
		} else {
			stringId = R.string.loading;
		}
	}

	public static Bundle newBundleWithMessage(int stringId) {
		Bundle bundle = new Bundle();
		bundle.putInt("messageId", stringId);
		return bundle;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The observer is registered before the request starts. Because onStart runs each time the
		// activity returns to the foreground, the request is sent again each time.
		lastMinuteClient.registerObserver(type, this);
		lastMinuteClient.exec(type, params);
	}

	@Override
	protected void onStop() {
		super.onStop();
		lastMinuteClient.unRegisterObserver(type);
	}

	@Override
	public void callback(final Serializable result) {
		// The Handler binds to the looper of the thread that calls callback and runs the next step
		// after 1000 ms.
		new Handler().postDelayed(new Runnable() {

			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				// The user left (back) during the delay: the next screen is not opened.
				if (isFinishing()) return;
				System.out.println(type + ": " + result);
				Intent intent;
				if (type.equals(LastMinuteDealType.REGIONS)) {
					ArrayList<Region> regions = (ArrayList<Region>) result;
					// Only the first region is used to build the next progress step, at index 0.
					Region region = regions.get(0);
					intent = ActivityUtils.createIntentProgressFromRegion(ProgressActivity.this, region, 0);
				} else {
					intent = new Intent(ProgressActivity.this, clazz);
					Bundle bundle = new Bundle();
					bundle.putSerializable("result", result);
					bundle.putSerializable("params", params);
					intent.putExtras(bundle);
				}
				startActivity(intent);
				finish();
			}
		}, 1000);
	}

	@Override
	public void error(Context ctx, Errors errors) {
		System.out.println("dealtype flow : " + type);
		if (type.equals(LastMinuteDealType.OFFERS)) {
			Intent intent = new Intent(this, OfferNothingActivity.class);
			startActivity(intent);
			finish();
		} else {
			// Passing this as the CreateErrorDialogFragment makes getDialog below build the dialog
			// contents.
			ActivityUtils.createErrorDialog(this, errors, this);

		}
	}

	@Override
	public Dialog getDialog(Activity activity, int stringId, String message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyDialog).setTitle(stringId).setMessage(message).setPositiveButton
				(R.string.try_again, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Retry sends the same type and params again and relies on the observer still
				// being registered.
				lastMinuteClient.exec(type, params);
			}
		}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});

		// The extra "my bookings" button is offered only for REGIONS and OFFERS.
		if (type.equals(LastMinuteDealType.REGIONS) || type.equals(LastMinuteDealType.OFFERS)) {
			builder.setNeutralButton(R.string.minhas_reservas, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
					Intent intent = new Intent(ProgressActivity.this, TicketActivity.class);
					startActivity(intent);
				}
			});
		}

		return builder.create();
	}
}
