/*
 * Abstract text watcher that checks a view's text again after every edit through the subclass's
 * isValid, then shows an error message with an icon or clears it. The errors set is shared state
 * that holds the views now failing, so one set given to several validators tells whether a form
 * has an invalid field.
 */
package br.com.lorleno.hotelasap.widget;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import br.com.lorleno.hotelasap.R;
import br.com.lorleno.hotelasap.utils.ConvertUtils;

import java.util.Set;

public abstract class EditTextValidator implements TextWatcher {

	private Set<TextView> errors;
	private TextView textView;

	public EditTextValidator(TextView textView, Set<TextView> errors) {
		this.textView = textView;
		this.errors = errors;
		// Checks the starting text at once, so the shared set is right before the user types
		// anything.
		this.addError(textView.getText().toString());
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Reads the text from the watched view rather than from the Editable that is passed in.
		validate(textView.getText().toString());
	}
	
	public void validate(String string) {
		addError(string);
	}
	
	public void addError(String string) {
		if (isValid(textView, string)) {
			textView.setError(null);
			errors.remove(textView);
		} else {
			Drawable errorIcon = ConvertUtils.getErrorIcon(textView, R.drawable.ic_erro);
			textView.setError(textView.getResources().getString(getStringResource()), errorIcon);
			errors.add(textView);
		}
	}
	
	public abstract boolean isValid(TextView view, String string);
	
	public abstract int getStringResource();
}
