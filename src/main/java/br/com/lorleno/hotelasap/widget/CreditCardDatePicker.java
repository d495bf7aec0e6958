/*
 * Turns the stock date picker into a month-and-year selector by using reflection on its private
 * fields: the day spinner is hidden and the month spinner shows "01" to "12". Both steps first
 * find the object that holds the spinners, then read its fields by name. Any failure, such as a
 * field missing on some Android build, is printed and swallowed, and the standard picker stays as
 * it is.
 */
package br.com.lorleno.hotelasap.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.NumberPicker;

import java.lang.reflect.Field;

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
			Object spinners = spinners();
			View dayPicker = (View) field(spinners, "mDaySpinner").get(spinners);
			dayPicker.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void monthInNumber() {
		try {
			Object spinners = spinners();
			NumberPicker monthPicker = (NumberPicker) field(spinners, "mMonthSpinner").get(spinners);
			monthPicker.setDisplayedValues(months);
			
			// The stored short month names are overwritten with the same numeric array as well,
			// not only the labels of the spinner.
			field(spinners, "mShortMonths").set(spinners, months);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * What holds the spinners: the picker itself before Android 5, its delegate (mDelegate) since.
	 */
	private Object spinners() throws Exception {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return this;
		}
		// From Lollipop on, the spinners live in the private delegate object, so that object is
		// read out of DatePicker.
		Field f = DatePicker.class.getDeclaredField("mDelegate");
		f.setAccessible(true);
		return f.get(this);
	}

	private Field field(Object spinners, String name) throws Exception {
		// Before Lollipop the fields are declared on DatePicker itself, and getClass() would
		// return this subclass, so DatePicker.class is named directly; for a delegate its runtime
		// class is used.
		Field f = (spinners == this ? DatePicker.class : spinners.getClass()).getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}
	
}
