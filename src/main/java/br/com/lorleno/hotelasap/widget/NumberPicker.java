/*
 * Builds its three children in code: a minus button, the count text, and a plus button. The
 * buttons are the only way to change the count, and both go through setValue, which ignores a step
 * that would leave the min..max range. At a bound, a tap therefore does nothing.
 */
package br.com.lorleno.hotelasap.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A count with "-" and "+" buttons around it. The layout may bound it with android:min and
 * android:max (defaults 0 and no upper bound); the count starts at the minimum.
 */
public class NumberPicker extends LinearLayout {

	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	private final int minValue;
	private final int maxValue;
	private int value;
	private final TextView valueText;

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// The attributes are read from the android namespace, so the view must be inflated from a
		// layout that passes attrs.
		minValue = attrs.getAttributeIntValue(ANDROID_NS, "min", 0);
		maxValue = attrs.getAttributeIntValue(ANDROID_NS, "max", Integer.MAX_VALUE);
		value = minValue;

		Button minus = new Button(context);
		minus.setText("-");
		minus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setValue(value - 1);
			}
		});

		valueText = new TextView(context);
		valueText.setGravity(Gravity.CENTER);
		valueText.setText(String.valueOf(value));

		Button plus = new Button(context);
		plus.setText("+");
		plus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setValue(value + 1);
			}
		});

		addView(minus);
		// Zero width with weight 1 gives the count all the width left between the two buttons.
		addView(valueText, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(plus);
	}

	public int getValue() {
		return value;
	}

	private void setValue(int newValue) {
		// e.g. with min 1 and max 4, a plus tap at 4 asks for 5, which is dropped, and 4 stays
		// shown.
		if (newValue >= minValue && newValue <= maxValue) {
			value = newValue;
			valueText.setText(String.valueOf(value));
		}
	}
}
