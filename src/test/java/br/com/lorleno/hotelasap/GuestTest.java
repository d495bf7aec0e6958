/*
 * Checks the guest and card forms: what reaches SecurePreferences, what a reopened form shows, and
 * how bad input is refused with an error, a toast or focus on the field. start launches a new
 * Start with a fixed location and plays actions; run plays more actions on the same app, settling
 * after each. ValidateUtils' rules are also called directly.
 */
package br.com.lorleno.hotelasap;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.lorleno.hotelasap.activity.ConfirmationActivity;
import br.com.lorleno.hotelasap.activity.CreditCardActivity;
import br.com.lorleno.hotelasap.activity.PaymentActivity;
import br.com.lorleno.hotelasap.activity.PersonDataActivity;
import br.com.lorleno.hotelasap.utils.SecurePreferences;
import br.com.lorleno.hotelasap.utils.ValidateUtils;

import com.dallevio.lastminute.model.CreditCard;
import com.google.gson.Gson;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(Start.Runner.class)
public class GuestTest {

	static final String[] PERSON = { "type activity_person_data_person_name Maria da Silva", "type activity_person_data_person_cpf 52998224725",
			"type activity_person_data_person_email maria@example.com", "type activity_person_data_person_tel 21987654321" };
	/**
	 * The expiry "03/2028" is set on the DatePicker as month index 2 and year 2028, which card
	 * checks after the form reopens.
	 */
	static final String[] CARD = { "type activity_credit_card_name MARIA DA SILVA", "type activity_credit_card_number 4111111111111111",
			"type activity_credit_card_validate 03/2028" };

	static Start start(String... actions) throws Exception {
		// launch reads this property, so it is set first.
		System.setProperty("location", "-22.9,-43.2");
		Start app = new Start();
		app.launch();
		return run(app, actions);
	}

	static Start run(Start app, String... actions) throws Exception {
		for (String a : actions) {
			// Splits at the first space as Start.run does, so actions without an argument, such as
			// "up", work.
			app.act(a.split(" ", 2)[0], a.contains(" ") ? a.split(" ", 2)[1] : "");
			app.settle();
		}
		return app;
	}

	static Activity top(Start app) {
		return app.top().get();
	}

	static TextView view(Start app, int id) {
		return (TextView) top(app).findViewById(id);
	}

	/**
	 * Counts the shown NumberPickers in v's tree, v included.
	 */
	static int pickers(View v) {
		int n = v instanceof NumberPicker && v.isShown() ? 1 : 0;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			n += pickers(((ViewGroup) v).getChildAt(i));
		}
		return n;
	}

	static SecurePreferences prefs() {
		return new SecurePreferences(RuntimeEnvironment.getApplication());
	}

	@Test
	public void guest() throws Exception {
		Start app = run(start("up", "item activity_main_left_drawer 2"), PERSON);
		Locale.setDefault(new Locale("tr", "TR"));
		try {
			run(app, "item activity_person_data_person_gender 1", "tap Salvar");
		} finally {
			Locale.setDefault(Locale.US);
		}
		run(app, "up", "item activity_main_left_drawer 2");
		assertTrue(top(app) instanceof PersonDataActivity);
		assertEquals("52998224725", view(app, R.id.activity_person_data_person_cpf).getText().toString());
		assertEquals(1, ((Spinner) top(app).findViewById(R.id.activity_person_data_person_gender)).getSelectedItemPosition());
		// The raw preference file must contain none of these strings.
		String file = new String(Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getDataDir(), "shared_prefs/hotelasap_secure.xml").toPath()), "UTF-8");
		for (String plain : new String[] { "Maria", "52998224725", "maria@", "2198765", "person", "FEMININO" }) {
			assertFalse(plain, file.contains(plain));
		}
	}

	@Test
	public void refusedWhileInvalid() throws Exception {
		Start app = start("up", "item activity_main_left_drawer 2", "tap Salvar");
		// Saving an empty form is refused with a toast.
		assertEquals("Corrija os campos marcados", ShadowToast.getTextOfLatestToast());
		run(app, PERSON);
		TextView tel = view(app, R.id.activity_person_data_person_tel);
		// A seven-digit phone is refused: the field gets an error and focus, the form stays open,
		// and nothing is stored under person.
		run(app, "type activity_person_data_person_tel 1234567", "tap Salvar");
		assertNotNull(tel.getError());
		assertTrue(tel.isFocused());
		assertTrue(top(app) instanceof PersonDataActivity);
		assertFalse(prefs().contains("person"));
	}

	@Test
	public void cpf() throws Exception {
		assertTrue(ValidateUtils.validateCPF("52998224725"));
		assertTrue(ValidateUtils.validateCPF("12345678909"));
		// Changing either of the last two digits, dropping a digit, or repeating one digit
		// throughout all fail.
		assertFalse(ValidateUtils.validateCPF("52998224735"));
		assertFalse(ValidateUtils.validateCPF("52998224726"));
		assertFalse(ValidateUtils.validateCPF("1234567890"));
		assertFalse(ValidateUtils.validateCPF("00000000000"));
		Start app = start("up", "item activity_main_left_drawer 2", "type activity_person_data_person_cpf 52998224726");
		TextView cpf = view(app, R.id.activity_person_data_person_cpf);
		assertNotNull(cpf.getError());
		// A twelfth digit is not kept: the field holds the first 11, which are valid, so the error
		// clears.
		run(app, "type activity_person_data_person_cpf 529982247250");
		assertEquals("52998224725", cpf.getText().toString());
		assertNull(cpf.getError());
	}

	@Test
	public void card() throws Exception {
		Start app = run(start("item 0", "tap Reservar", "tap activity_payment_button_credit_card"), CARD);
		// With a card saved but no guest, confirm does not leave PaymentActivity.
		run(app, "tap Salvar", "type activity_payment_credit_card_cvv 123", "tap Confirmar reserva");
		assertTrue(top(app) instanceof PaymentActivity);
		// The card shows masked down to its last four digits.
		assertEquals("xxxxxxxxxxxx1111", view(app, R.id.activity_payment_button_credit_card).getText().toString());
		assertEquals("Informar os dados do hóspede", view(app, R.id.activity_payment_button_person_data).getText().toString());
		run(app, "tap activity_payment_button_credit_card");
		DatePicker expiry = (DatePicker) top(app).findViewById(R.id.activity_credit_card_validate);
		assertEquals(2, expiry.getMonth());
		assertEquals(2028, expiry.getYear());
		// Exactly two pickers show for the expiry.
		assertEquals(2, pickers(expiry));
	}

	@Test
	public void mask() throws Exception {
		// saveNumberCard(saved, typed) gives back the saved number when typed is its mask of
		// twelve x and the last four digits; any other text, such as eight x followed by eight
		// digits, or a null saved number, keeps what was typed.
		assertEquals("4111111111111111", ValidateUtils.saveNumberCard("4111111111111111", "xxxxxxxxxxxx1111"));
		assertEquals("xxxxxxxx11111111", ValidateUtils.saveNumberCard("4111111111111111", "xxxxxxxx11111111"));
		assertEquals("5555555555554444", ValidateUtils.saveNumberCard(null, "5555555555554444"));
		Start app = run(start("up", "item activity_main_left_drawer 1"), CARD);
		run(app, "tap Salvar", "up", "item activity_main_left_drawer 1");
		assertEquals("xxxxxxxxxxxx1111", view(app, R.id.activity_credit_card_number).getText().toString());
		// Saving the masked number with a new holder keeps the full number stored.
		run(app, "type activity_credit_card_name MARIA SILVA", "tap Salvar", "up", "item activity_main_left_drawer 1");
		CreditCard stored = new Gson().fromJson(prefs().getString("creditcard", null), CreditCard.class);
		assertEquals("4111111111111111", stored.getNumber());
		assertEquals("MARIA SILVA", stored.getHolder());
		// A mask that does not match the saved number is refused with a toast, and focus stays on
		// the number.
		run(app, "type activity_credit_card_number xxxxxxxx11111111", "tap Salvar");
		assertTrue(top(app) instanceof CreditCardActivity);
		assertEquals("Digite de novo o número completo do cartão", ShadowToast.getTextOfLatestToast());
		assertTrue(view(app, R.id.activity_credit_card_number).isFocused());
	}

	@Test
	public void confirmGate() throws Exception {
		Start app = start("item 0", "tap Reservar", "tap activity_payment_button_person_data");
		run(app, PERSON);
		run(app, "tap Salvar", "tap activity_payment_button_credit_card");
		run(app, CARD);
		// A two-digit CVV keeps confirm on PaymentActivity.
		run(app, "tap Salvar", "type activity_payment_credit_card_cvv 12", "tap Confirmar reserva");
		assertEquals("Maria da Silva", view(app, R.id.activity_payment_button_person_data).getText().toString());
		assertTrue(top(app) instanceof PaymentActivity);
		// act without settle, so the started intent is still queued for getNextStartedActivity.
		app.act("type", "activity_payment_credit_card_cvv 123");
		app.act("tap", "Confirmar reserva");
		assertEquals(ConfirmationActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}
}
