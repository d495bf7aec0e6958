package br.com.lorleno.hotelasap.fragment.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import br.com.lorleno.hotelasap.R;
import br.com.lorleno.hotelasap.fragment.ErrorDialogFragment;

/**
 * The plain error dialog: title, message and an OK button that closes it.
 */
public class MyCreateErrorDialogFragment implements ErrorDialogFragment.CreateErrorDialogFragment {

	@Override
	public Dialog getDialog(Activity activity, int stringId, String message) {
		// stringId is a string resource id, so setTitle(int) resolves it against the activity's
		// resources.
		return new AlertDialog.Builder(activity, R.style.MyDialog).setTitle(stringId).setMessage(message)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only closes the dialog; no other action follows the click.
						dialog.dismiss();
					}
				}).create();
	}
}
