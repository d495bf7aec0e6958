/*
 * Shows a booking summary for the first shopping cart passed in the "result" extra and the offer
 * in the "params" extra, then collects the payment inputs needed to book it. The stored person and
 * credit card are read from SecurePreferences on every resume, so returning from
 * PersonDataActivity or CreditCardActivity refreshes their buttons. The errors set gathers views
 * that are currently invalid. confirm only moves on to ConfirmationActivity when that set is
 * empty, sending the cart, card, buyer data and offer.
 */
package br.com.lorleno.hotelasap.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import br.com.lorleno.hotelasap.R;
import br.com.lorleno.hotelasap.analytics.GoogleAnalyticsManager;
import br.com.lorleno.hotelasap.client.LastMinuteDealType;
import br.com.lorleno.hotelasap.model.Person;
import br.com.lorleno.hotelasap.utils.ActivityUtils;
import br.com.lorleno.hotelasap.utils.ConvertUtils;
import br.com.lorleno.hotelasap.utils.SecurePreferences;
import br.com.lorleno.hotelasap.widget.EditTextValidator;
import br.com.lorleno.hotelasap.widget.TypefaceSpan;

import com.dallevio.bcash.checkout.model.BCashCheckoutBuyerImpl;
import com.dallevio.lastminute.model.CreditCard;
import com.dallevio.lastminute.model.Item;
import com.dallevio.lastminute.model.Offer;
import com.dallevio.lastminute.model.ShoppingCart;
import com.dallevio.lastminute.util.JSONSerializer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class PaymentActivity extends Activity implements View.OnClickListener {

	private SecurePreferences preferences;
	/**
	 * Holds the views that are currently invalid. It is handed to the CVV validator and updated by
	 * setPerson and setCreditCard. confirm proceeds only when it is empty.
	 */
	private Set<TextView> errors;
	private ShoppingCart shoppingCart;
	private Person person;
	private CreditCard creditCard;
	private Offer offer;

	private EditText cvv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);
		getWindow().setBackgroundDrawable(null);

		preferences = new SecurePreferences(this);
		errors = new HashSet<TextView>();
		// -- get ShoppingCart
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			@SuppressWarnings("unchecked")
			ArrayList<ShoppingCart> shoppingCarts = (ArrayList<ShoppingCart>) bundle.getSerializable("result");

			// Only the first cart in the list is used; any others are ignored.
			if (!shoppingCarts.isEmpty())
				shoppingCart = shoppingCarts.get(0);

			if (bundle.containsKey("params")) {
				Object[] params = (Object[]) bundle.getSerializable("params");
				// The first element of params is taken as the Offer; findAttributesInView and
				// confirm both read its negotiation type.
				offer = (Offer) params[0];
			}
		}

		// Must run after shoppingCart and offer are set above, because findAttributesInView reads
		// both.
		createActionBar();
		findAttributesInView();
	}

	/**
	 * Metodo que cria a barra de acoes do app e definir o nome da pagina
	 */
	private void createActionBar() {
		// Definanda o nome da pagina e as acoes
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(TypefaceSpan.getSpannableString(this, R.string.title_activity_payment, "ChaletLondonNineteenEighty.otf"));
	}

	private void findAttributesInView() {
		
		Item item = shoppingCart.getItem();
		PaymentData.init(this, item);
		
		TextView priceText = (TextView) findViewById(R.id.activity_payment_hotel_price_text);
		// The day count is passed twice, once to pick the plural form and once as the format
		// argument, so 1 day and 3 days get different wording.
		priceText.setText(getResources().getQuantityString(R.plurals.payment_activity_room, item.getDays(), item.getDays()));

		TextView price = (TextView) findViewById(R.id.activity_payment_hotel_price);
		price.setText(ConvertUtils.getStringPrice(item.getPriceBeforeTaxes()));

		TextView taxes = (TextView) findViewById(R.id.activity_payment_hotel_taxes);
		taxes.setText(ConvertUtils.getStringPrice(item.getTaxes()));
		
		if (this.offer.getNegotiationType() == Offer.NegotiationType.PAYMENT_HOTEL_WITH_GUARANTEE) {
			((TextView) findViewById(R.id.TextBoxInformationId)).setText(R.string.payment_activity_guarantee_negotiation_type);
		}

		cvv = (EditText) findViewById(R.id.activity_payment_credit_card_cvv);
		cvv.addTextChangedListener(new EditTextValidator(cvv, errors) {

			@Override
			public boolean isValid(TextView editText, String value) {
				// Only length is checked, so "12" fails and "123" or "abcd" pass.
				return (value.length() >= 3) ? true : false;
			}

			@Override
			public int getStringResource() {
				return R.string.validate_cvv;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		setPerson();
		setCreditCard();
	}
	
	@Override
	protected void onStart() {
			super.onStart();
			GoogleAnalyticsManager.sendView("confirmarreserva");
	}

	/**
	 * Finaliza a compra atraves do servidor, e cria a activity de redirecionamento de confirmacao
	 * 
	 * @param v
	 */
	public void confirm(View v) {
		if (errors.isEmpty()) {

			GoogleAnalyticsManager.sendEvent("confirmarreserva",
					"confirmacompra");

			LastMinuteDealType lastMinuteDealType = LastMinuteDealType.RESERVATION;
			// RESERVATION is a single enum constant, so setKey changes the key for every user of
			// it; here the key becomes this cart's id.
			lastMinuteDealType.setKey(shoppingCart.getId());

			// The CVV is taken only at confirm time, parsed as an int, and is not stored in
			// preferences.
			creditCard.setCvv(Integer.parseInt(cvv.getEditableText().toString()));
			shoppingCart.getItem().setNegotiationType(this.offer.getNegotiationType());

			Intent intent = ActivityUtils.createIntent(this,
					lastMinuteDealType, ConfirmationActivity.class,
					shoppingCart, creditCard, getBCashCheckoutBuyer(person),
					offer);

			startActivity(intent);
		} else
			Toast.makeText(this, R.string.validate_person_data,
					Toast.LENGTH_LONG).show();
	}

	/**
	 * The one telephone value fills both phone and cell phone, and the document fills the CPF.
	 */
	private BCashCheckoutBuyerImpl getBCashCheckoutBuyer(Person person) {
		BCashCheckoutBuyerImpl bcashPerson = new BCashCheckoutBuyerImpl();
		bcashPerson.setPhone(person.getTelefone());
		bcashPerson.setCellPhone(person.getTelefone());
		bcashPerson.setCPF(person.getDocument());
		bcashPerson.setEmail(person.getEmail());
		bcashPerson.setName(person.getName());
		bcashPerson.setGender(person.getGender().getCode());
		return bcashPerson;
	}

	public void setPerson() {
		Button personDataButton = (Button) findViewById(R.id.activity_payment_button_person_data);
		if (findPerson()) {
			personDataButton.setText(person.getName());
			errors.remove(personDataButton);
			// An empty error message with a custom icon shows the success mark without any error
			// text.
			personDataButton.setError("", ConvertUtils.getErrorIcon(
					personDataButton, R.drawable.ic_sucesso));

		} else {
			personDataButton.setText(getString(R.string.validate_person_data_payment));
			errors.add(personDataButton);
			personDataButton.setError("", ConvertUtils.getErrorIcon(
					personDataButton, R.drawable.ic_erro));
		}
	}

	public void dataPayment(View v) {
		GoogleAnalyticsManager.sendEvent("confirmarreserva",
				"cadastrodadospessoais");
		startActivity(new Intent(this, PersonDataActivity.class));
	}

	public void setCreditCard() {
		Button creditCardButton = (Button) findViewById(R.id.activity_payment_button_credit_card);
		if (findCreditCard()) {
			creditCardButton.setText(ConvertUtils.getCreditCardMask(creditCard
					.getNumber()));
			errors.remove(creditCardButton);
			creditCardButton.setError("", ConvertUtils.getErrorIcon(
					creditCardButton, R.drawable.ic_sucesso));
		} else {
			creditCardButton.setText(getString(R.string.validate_credit_card_payment));
			errors.add(creditCardButton);
			creditCardButton.setError("", ConvertUtils.getErrorIcon(
					creditCardButton, R.drawable.ic_erro));
		}
	}

	public void dataCreditCard(View v) {
		GoogleAnalyticsManager.sendEvent("confirmarreserva",
				"cadastrodadoscartao");
		startActivity(new Intent(this, CreditCardActivity.class));
	}

	private boolean findCreditCard() {
		boolean ret = false;
		// Any stored "creditcard" entry counts as found. Its JSON is deserialized into creditCard,
		// replacing the empty instance created just before.
		if (preferences.contains("creditcard")) {
			creditCard = new CreditCard();
			String creditCardJson = preferences.getString("creditcard", "");
			creditCard = new JSONSerializer<CreditCard>(creditCard).fromJSON(
					creditCardJson, CreditCard.class);
			ret = true;
		}
		return ret;
	}

	private boolean findPerson() {
		boolean ret = false;
		// The same rule as findCreditCard applies here: the "person" key being present is enough
		// to return true.
		if (preferences.contains("person")) {
			String personJson = preferences.getString("person", "");
			person = Person.fromJSon(personJson);

			ret = true;
		}
		return ret;
	}

	/**
	 * Retorna a chamada da acao da tela, onde sera verificado se teve algum
	 * botao interno pressionado do action bar
	 * 
	 * @param item
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (ActivityUtils.onOptionsItemSelected(this, item))
			return true;

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		
		// Clicks on the CVV field only log an analytics event; all other views are ignored.
		switch (v.getId()) {
		case R.id.activity_payment_credit_card_cvv:
			GoogleAnalyticsManager.sendEvent("confirmarreserva",
			"cvv");
			break;
		}
	}
}
