/*
 * Collects a stay length from a radio group and adult and child counts from two number pickers.
 * When checkAvailability runs, it shows the three values in a short toast. The radio listener
 * keeps dailyTotal current as the user picks. The pickers are read only at check time.
 */
package br.com.lorleno.hotelasap.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import br.com.lorleno.hotelasap.R;
import br.com.lorleno.hotelasap.widget.NumberPicker;

public class AvailabilityActivity extends Activity {

	/**
	 * Starts at 1, so a check made before any radio pick still reports one daily.
	 */
	private int dailyTotal = 1;
	private int adultTotal;
	private int childrenTotal;
	private Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_availability);
		createActionBar(getActionBar());

		activity = this;

		RadioGroup dailyRadioGroup = (RadioGroup) activity.findViewById(R.id.size_daily_radio_group);
		dailyRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < group.getChildCount(); i++) {
					RadioButton btn = (RadioButton) group.getChildAt(i);
					if (btn.getId() == checkedId) {
						// The button label itself is the number: a label "3" sets dailyTotal to 3.
						// A non-numeric label would throw NumberFormatException.
						dailyTotal = Integer.parseInt(btn.getText().toString());
						break;
					}
				}

			}
		});
	}

	/**
	 * Called with the tapped view. The toast lists daily / adults / children, so 2 dailies, one
	 * adult and no children shows "2 / 1 / 0".
	 */
	public void checkAvailability(View v) {
		if (this.activity != null) {
			NumberPicker adultNumberPicker = (NumberPicker) this.activity.findViewById(R.id.availaility_numberpicker_adultos);
			adultTotal = adultNumberPicker.getValue();

			NumberPicker childrenNumberPicker = (NumberPicker) this.activity
					.findViewById(R.id.availaility_numberpicker_criancas);
			childrenTotal = childrenNumberPicker.getValue();

			Toast.makeText(this.activity, String.valueOf(dailyTotal) + " / " + String.valueOf(adultTotal) + " / "
					+ String.valueOf(childrenTotal), Toast.LENGTH_SHORT).show();
		}
		else {
			Toast.makeText(this.activity, "null", Toast.LENGTH_SHORT).show();
		}
	}

	private void createActionBar(ActionBar actionBar) {
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow in the action bar behaves like the back key.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
