package br.com.lorleno.hotelasap.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.NumberPicker;

import java.lang.reflect.Field;

/**
 * DatePicker that shows only month and year, with months as two-digit numbers, e.g. March as "03".
 */
public class CreditCardDatePicker extends DatePicker {
	
	private final String[] months = new String[] {
		"01",
		"02",
		"03",
		"04",
		"05",
		"06",
		"07",
		"08",
		"09",
		"10",
		"11",
		"12"
	};

	public CreditCardDatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		findAndHideField();
		monthInNumber();
	}

	private void findAndHideField() {
		try {
			// Relies on private field names; if one is missing, the exception is only printed and
			// the picker keeps its default look.
			Field f = DatePicker.class.getDeclaredField("mDaySpinner");
			f.setAccessible(true);
			View dayPicker = (View) f.get(this);
			dayPicker.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void monthInNumber() {
		try {
			Field f = DatePicker.class.getDeclaredField("mMonthSpinner");
			f.setAccessible(true);
			NumberPicker monthPicker = (NumberPicker) f.get(this);
			monthPicker.setDisplayedValues(months);
			
			f = DatePicker.class.getDeclaredField("mShortMonths");
			f.setAccessible(true);
			f.set(this, months);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
