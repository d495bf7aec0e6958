package br.com.lorleno.hotelasap.utils;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import br.com.lorleno.hotelasap.R;

import com.dallevio.lastminute.model.Establishment;
import com.dallevio.lastminute.model.Offer;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Turns model values into the texts the screens show. Prices are Brazilian reais in the pt-BR
 * format, e.g. 1234.5 gives "R$ 1.234,50"; dates are dd/MM/yyyy.
 */
public class ConvertUtils {

	private static final Locale PT_BR = new Locale("pt", "BR");

	/**
	 * Lower case ASCII letters and digits only, e.g. "São Paulo!" gives "saopaulo". Used for
	 * analytics labels.
	 */
	public static String normalizeString(String text) {
		String plain = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
		return plain.replaceAll("[^A-Za-z0-9]", "").toLowerCase(Locale.US);
	}

	public static String getStringPrice(double price) {
		return new DecimalFormat("'R$' #,##0.00", new DecimalFormatSymbols(PT_BR)).format(price);
	}

	public static String getStringPrice(Offer offer) {
		return getStringPrice(offer.getPrice());
	}

	public static String getStringOldPrice(Resources resources, Offer offer) {
		return resources.getString(R.string.convert_old_price, getStringPrice(offer.getOldPrice()));
	}

	public static String getStringDiscount(Resources resources, Offer offer) {
		return resources.getString(R.string.convert_discount, offer.getDiscount());
	}

	/**
	 * The drawable with its bounds set, as TextView.setError needs them.
	 */
	public static Drawable getErrorIcon(TextView textView, int drawableId) {
		Drawable icon = textView.getResources().getDrawable(drawableId);
		icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
		return icon;
	}

	/**
	 * Every character but the last four becomes "x", so the length stays, e.g. "4111111111111111"
	 * gives "xxxxxxxxxxxx1111".
	 */
	public static String getCreditCardMask(String number) {
		StringBuilder mask = new StringBuilder(number);
		for (int i = 0; i < number.length() - 4; i++) {
			mask.setCharAt(i, 'x');
		}
		return mask.toString();
	}

	/**
	 * Street, number and neighborhood, e.g. "Av. Atlântica, 1702 - Copacabana".
	 */
	public static String getHotelAddress(Establishment establishment) {
		Establishment.Address address = establishment.getAddress();
		return address.getStreetName() + ", " + address.getNumber() + " - " + address.getNeighborhood();
	}

	/**
	 * City and state, e.g. "Rio de Janeiro - RJ".
	 */
	public static String getHotelCity(Establishment establishment) {
		Establishment.Address address = establishment.getAddress();
		return address.getCity() + " - " + address.getState();
	}

	public static String getFormatDate(Date date) {
		return new SimpleDateFormat("dd/MM/yyyy", PT_BR).format(date);
	}

	public static String getText(TextView textView) {
		return textView.getText().toString().trim();
	}

	public static void setTextViewStrikethrough(TextView textView) {
		textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
	}
}
