package br.com.lorleno.hotelasap.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * Shows an error message in the dialog that its creator builds. The title and message travel as
 * arguments; the creator is kept on the instance.
 */
public class ErrorDialogFragment extends DialogFragment {

	private CreateErrorDialogFragment createErrorDialogFragment;

	public static ErrorDialogFragment newInstance(int titleId, String message, CreateErrorDialogFragment createErrorDialogFragment) {
		ErrorDialogFragment fragment = new ErrorDialogFragment();
		Bundle args = new Bundle();
		args.putInt("titleId", titleId);
		args.putString("message", message);
		fragment.setArguments(args);
		fragment.createErrorDialogFragment = createErrorDialogFragment;
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		int titleId = getArguments().getInt("titleId");
		String message = getArguments().getString("message");
		return createErrorDialogFragment.getDialog(getActivity(), titleId, message);
	}

	public interface CreateErrorDialogFragment {
		Dialog getDialog(Activity activity, int stringId, String message);
	}
}
