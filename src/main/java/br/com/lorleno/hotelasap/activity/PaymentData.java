/*
 * Fills the hotel summary views of the payment layout from an Item: establishment name, address
 * and city, formatted check-in and check-out dates, and the total price. The activity's content
 * view must already contain these ids, because each view is looked up on that activity.
 */
package br.com.lorleno.hotelasap.activity;

import android.app.Activity;
import android.widget.TextView;

import br.com.lorleno.hotelasap.R;
import br.com.lorleno.hotelasap.utils.ConvertUtils;

import com.dallevio.lastminute.model.Establishment;
import com.dallevio.lastminute.model.Item;

public class PaymentData {

	public static void init(Activity activity, Item item) {
		// -- Establishment
		Establishment establishment = item.getEstablishment();
		// -- Name
		TextView hotelName = (TextView) activity.findViewById(R.id.activity_payment_hotel_name);
		hotelName.setText(establishment.getName());
		// -- address
		TextView hotelAddress = (TextView) activity.findViewById(R.id.activity_payment_hotel_address);
		hotelAddress.setText(ConvertUtils.getHotelAddress(establishment));
		// -- city
		TextView hotelCity = (TextView) activity.findViewById(R.id.activity_payment_hotel_city);
		hotelCity.setText(ConvertUtils.getHotelCity(establishment));
		// -- CheckIn
		TextView checkin = (TextView) activity.findViewById(R.id.activity_payment_hotel_checkin);
		checkin.setText(ConvertUtils.getFormatDate(item.getCheckin()));
		// -- Checkout
		TextView checkout = (TextView) activity.findViewById(R.id.activity_payment_hotel_checkout);
		checkout.setText(ConvertUtils.getFormatDate(item.getCheckout()));
		// -- Total
		TextView total = (TextView) activity.findViewById(R.id.activity_payment_hotel_total);
		// The total uses the item's full price, while PaymentActivity shows the price before taxes
		// and the taxes separately.
		total.setText(ConvertUtils.getStringPrice(item.getPrice()));
	}

}
