/*
 * Lets the guest edit their name, CPF document, email, phone and gender, starting from a Person
 * stored as JSON under the key "person" in SecurePreferences, or from a new Person when none is
 * stored. Each text field checks its content on every edit. The fields that currently fail are
 * kept in one shared set, and save writes the person back only when that set is empty. Gender
 * bypasses that set: it is copied onto the person as soon as a spinner item is picked.
 */
package br.com.lorleno.hotelasap.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.lorleno.hotelasap.R;
import br.com.lorleno.hotelasap.analytics.GoogleAnalyticsManager;
import br.com.lorleno.hotelasap.model.Person;
import br.com.lorleno.hotelasap.utils.ConvertUtils;
import br.com.lorleno.hotelasap.utils.SecurePreferences;
import br.com.lorleno.hotelasap.utils.ValidateUtils;
import br.com.lorleno.hotelasap.widget.EditTextValidator;
import br.com.lorleno.hotelasap.widget.TypefaceSpan;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class PersonDataActivity extends Activity implements AdapterView.OnItemSelectedListener {

	private TextView name;
	private TextView cpf;
	private TextView email;
	private TextView tel;
	private Spinner gender;
	private Person person;
	/**
	 * Holds the views whose content currently fails its check. It is passed to each
	 * EditTextValidator, and the CPF filter adds or removes cpf directly. save and
	 * ValidateUtils.focus read it.
	 */
	private Set<TextView> errors;
	private SecurePreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_data);
		getWindow().setBackgroundDrawable(null);
		// Order matters: the set and the person must exist before findAttributesInView, because
		// the field setup reads person values and registers validators that use this set.
		errors = new HashSet<TextView>();

		createPerson();
		createActionBar();
		findAttributesInView();

	}

	public void createActionBar() {
		getActionBar().setTitle(TypefaceSpan.getSpannableString(this, getResources().getString(R.string.title_activity_person_data), "ChaletLondonNineteenEighty.otf"));
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalyticsManager.sendView("dadoshospede");
	}
	
	private void createPerson() {
		person = new Person();
		preferences = new SecurePreferences(this);
		if (preferences.contains("person")) {
			String json = preferences.getString("person", "");
			person = Person.fromJSon(json);
		}
	}

	private void findAttributesInView() {
		name = (TextView) findViewById(R.id.activity_person_data_person_name);
		name.setText(person.getName());
		name.addTextChangedListener(new EditTextValidator(name, errors) {

			@Override
			public boolean isValid(TextView textView, String text) {
				return ValidateUtils.validateName(text);
			}

			@Override
			public int getStringResource() {
				return R.string.validate_name;
			}
		});

		cpf = (TextView) findViewById(R.id.activity_person_data_person_cpf);
		cpf.setText(person.getDocument());
		// validateCpf checks the current CPF text once before installing the filter, so an invalid
		// stored CPF is already flagged when the screen opens.
		cpf.setFilters(validateCpf());

		email = (TextView) findViewById(R.id.activity_person_data_person_email);
		email.setText(person.getEmail());
		email.addTextChangedListener(new EditTextValidator(email, errors) {

			@Override
			public boolean isValid(TextView textView, String text) {
				return ValidateUtils.validateEmail(text);
			}

			@Override
			public int getStringResource() {
				return R.string.validate_email;
			}
		});

		tel = (TextView) findViewById(R.id.activity_person_data_person_tel);
		tel.setText(person.getTelefone());
		tel.addTextChangedListener(new EditTextValidator(tel, errors) {

			@Override
			public boolean isValid(TextView textView, String text) {
				// A phone number passes with 8 to 11 characters, so 10 characters pass and 12
				// fail.
				return text.length() >= 8 && text.length() < 12;
			}

			@Override
			public int getStringResource() {
				return R.string.validate_number_tel;
			}
		});

		gender = (Spinner) findViewById(R.id.activity_person_data_person_gender);
		// The spinner position is taken from the enum ordinal, so the spinner entries must follow
		// the Gender constant order (MASCULINO, FEMININO).
		gender.setSelection(person.getGender().ordinal());
		gender.setOnItemSelectedListener(this);
	}

	private InputFilter[] validateCpf() {
		if (!ValidateUtils.validateCPF(cpf.getText().toString().trim())) {
			cpf.setError(cpf.getResources().getString(R.string.validate_cpf), ConvertUtils.getErrorIcon(cpf, R.drawable.ic_erro));
			errors.add(cpf);
		}
		// The LengthFilter caps the CPF at 11 characters, and the override also re-validates the
		// CPF on every edit.
		return new InputFilter[] { new InputFilter.LengthFilter(11) {
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// LengthFilter returns null to keep source as typed, an empty string when there is
				// no room, or a shortened copy, so the next lines fall back to source when it is
				// null.
				CharSequence filtered = super.filter(source, start, end, dest, dstart, dend);
				// Validate the text as it will look after this edit
				StringBuilder inputBuilder = new StringBuilder(dest.toString());
				inputBuilder.setLength(11);
				inputBuilder.replace(dstart, dend, (filtered != null ? filtered : source).toString());
				if (ValidateUtils.validateCPF(inputBuilder.toString().trim())) {
					cpf.setError(null);
					errors.remove(cpf);
				} else {
					cpf.setError(cpf.getResources().getString(R.string.validate_cpf), ConvertUtils.getErrorIcon(cpf, R.drawable.ic_erro));
					errors.add(cpf);
				}
				// Returning the LengthFilter result keeps the 11-character cap. The error state
				// above is only a side effect.
				return filtered;
			}
		} };
	}

	public void save(View view) {
		// Gender is not copied here because onItemSelected has already set it on person.
		if (errors.isEmpty()) {
			person.setDocument(ConvertUtils.getText(cpf));
			person.setName(ConvertUtils.getText(name));
			person.setEmail(ConvertUtils.getText(email));
			person.setTelefone(ConvertUtils.getText(tel));
			String json = person.toJson();
			// commit writes synchronously, so the stored JSON is current before finish closes the
			// screen.
			preferences.edit().putString("person", json).commit();
			GoogleAnalyticsManager.sendEvent("dadoshospede", "salvardados");
			finish();
		} else {
			Toast.makeText(this, R.string.validate_person_data, Toast.LENGTH_LONG).show();
			ValidateUtils.focus(errors);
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

	@Override
	public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
		// Uppercasing with Locale.ROOT turns "Masculino" into MASCULINO under any device locale.
		// Item text that matches no constant makes valueOf throw IllegalArgumentException.
		person.setGender(Gender.getGender((String) adapter.getItemAtPosition(position)));
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapter) {
	}

	/**
	 * Each gender carries a one-letter code, "M" or "F". getGender matches on the constant name,
	 * not on this code.
	 */
	public static enum Gender {
		MASCULINO("M"), FEMININO("F");

		private String code;

		private Gender(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		public static Gender getGender(String name) {
			return Gender.valueOf(name.toUpperCase(Locale.ROOT));
		}
	}
}
