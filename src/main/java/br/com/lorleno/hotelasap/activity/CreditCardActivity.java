/*
 * Edits a stored credit card. It loads the card from SecurePreferences as JSON and fills a name
 * field, a masked number field and an expiry date picker. It validates as the user types, and on
 * save writes the card back as JSON and closes. Validators put failing fields into the shared
 * errors set. save refuses while that set is non-empty or while the number still contains an x.
 */
package br.com.lorleno.hotelasap.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import br.com.lorleno.hotelasap.R;
import br.com.lorleno.hotelasap.analytics.GoogleAnalyticsManager;
import br.com.lorleno.hotelasap.utils.ConvertUtils;
import br.com.lorleno.hotelasap.utils.SecurePreferences;
import br.com.lorleno.hotelasap.utils.ValidateUtils;
import br.com.lorleno.hotelasap.widget.EditTextValidator;
import br.com.lorleno.hotelasap.widget.TypefaceSpan;

import com.dallevio.bcash.checkout.model.BCashCheckoutCreditCardImpl;
import com.dallevio.lastminute.model.CreditCard;
import com.dallevio.lastminute.util.JSONSerializer;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

public class CreditCardActivity extends Activity {

	private EditText name;
	private EditText number;
	private DatePicker validate;
	private CreditCard creditCard;

	private SecurePreferences preferences;

	/**
	 * Holds the fields that currently fail validation. Both validators share this set, and save
	 * needs it empty.
	 */
	private Set<TextView> errors;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credit_card);
		getWindow().setBackgroundDrawable(null);

		errors = new HashSet<TextView>();
		getActionBar().setTitle(
				TypefaceSpan.getSpannableString(this, getResources().getString(R.string.title_activity_credit_card),
						"ChaletLondonNineteenEighty.otf"));
		getActionBar().setDisplayHomeAsUpEnabled(true);

		// Must run before findAttributesInView, which reads creditCard to fill the fields.
		createCreditCard();
		findAttributesInView();
	}

	@Override
	protected void onStart() {
		super.onStart();

		GoogleAnalyticsManager.sendView("dadoscartao");
	}

	public void findAttributesInView() {

		name = (EditText) findViewById(R.id.activity_credit_card_name);
		name.setText(creditCard.getHolder());

		name.addTextChangedListener(new EditTextValidator(name, errors) {

			@Override
			public int getStringResource() {
				return R.string.validate_name;
			}

			@Override
			public boolean isValid(TextView textView, String text) {
				return (ValidateUtils.validateName(text));
			}
		});

		number = (EditText) findViewById(R.id.activity_credit_card_number);

		// Only a stored number of at least 14 characters is shown, and then only masked. A shorter
		// or absent number leaves the field empty.
		if (creditCard.getNumber() != null && creditCard.getNumber().length() >= 14) {
			number.setText(ConvertUtils.getCreditCardMask(creditCard.getNumber()));
		}

		number.addTextChangedListener(new EditTextValidator(number, errors) {

			@Override
			public int getStringResource() {
				return R.string.validate_number_credit;
			}

			@Override
			public boolean isValid(TextView textView, String text) {
				// Counts characters, not digits: a 16-character entry passes, while 13 or 20
				// fails.
				return text.length() >= 14 && text.length() <= 19;
			}
		});

		validate = (DatePicker) findViewById(R.id.activity_credit_card_validate);
		initDate();
	}

	public void save(View button) {

		String newNumber = ConvertUtils.getText(number);
		// Merges the typed text with the stored number. The result chooses the branch below.
		newNumber = ValidateUtils.saveNumberCard(creditCard.getNumber(), newNumber);

		// Any lowercase x left in the merged number blocks the save and moves focus back to the
		// number field.
		if (newNumber.contains("x")) {
			Toast.makeText(this, R.string.validate_number_credit_x, Toast.LENGTH_LONG).show();
			number.setFocusableInTouchMode(true);
			number.requestFocus();
		}
		else if (!(errors.isEmpty())) {
			Toast.makeText(this, R.string.validate_person_data, Toast.LENGTH_LONG).show();
		}
		else {
			BCashCheckoutCreditCardImpl creditCard = new BCashCheckoutCreditCardImpl();
			creditCard.setNumber(newNumber);

			this.creditCard.setHolder(ConvertUtils.getText(name));
			this.creditCard.setNumber(newNumber);
			// DatePicker months are zero-based, so adding 1 stores 1 to 12: picker month 0 is
			// saved as 1.
			this.creditCard.setMaturityMonth(1 + validate.getMonth());
			this.creditCard.setMaturityYear(validate.getYear());

			JSONSerializer<CreditCard> serializer = new JSONSerializer<CreditCard>(this.creditCard);
			String json = serializer.toJSON();

			// Stored under the same key that createCreditCard reads back.
			preferences.edit().putString("creditcard", json).commit();
			
			GoogleAnalyticsManager.sendEvent("dadoscartao", "salvarcartao");

			finish();
		}
	}

	private void createCreditCard() {
		// This blank card is used when nothing is stored.
		this.creditCard = new CreditCard();
		this.preferences = new SecurePreferences(this);

		if (preferences.contains("creditcard")) {
			String json = preferences.getString("creditcard", "");

			JSONSerializer<CreditCard> serializer = new JSONSerializer<CreditCard>(this.creditCard);

			// The serializer is only used to parse here. The parsed object replaces the blank
			// card.
			this.creditCard = serializer.fromJSON(json, CreditCard.class);
		}

	}

	public void initDate() {

		Calendar calendar = Calendar.getInstance();

		// Blocks past dates, with the minimum set 10000 ms before now.
		validate.setMinDate(calendar.getTimeInMillis() - 10000);

		// The default expiry is January of next year: from any month of year Y this gives year
		// Y+1, month 0, on the current day of the month.
		calendar.add(Calendar.YEAR, 1);
		calendar.set(Calendar.MONTH, 0);

		// A maturity year of 0 means no expiry was stored, so the January default above applies.
		if (creditCard.getMaturityYear() == 0) {
			validate.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		}
		else {
			// Stored months run 1 to 12, so subtracting 1 gives back the picker's zero-based
			// month. The day is fixed at 1.
			validate.updateDate(creditCard.getMaturityYear(), creditCard.getMaturityMonth() - 1, 1);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
