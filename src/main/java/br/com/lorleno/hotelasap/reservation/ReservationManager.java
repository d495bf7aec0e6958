/*
 * Makes five check boxes behave as a single-choice group for the number of daily stays, and
 * attaches the given listener to the reservation button. init registers this class on each box and
 * pre-checks the one whose view id equals idSizeDaily. onCheckedChanged keeps one box checked,
 * records its id and logs the choice. getSizeDaily reads the count from the checked box's text.
 */
package br.com.lorleno.hotelasap.reservation;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import br.com.lorleno.hotelasap.R;
import br.com.lorleno.hotelasap.analytics.GoogleAnalyticsManager;

public class ReservationManager implements CompoundButton.OnCheckedChangeListener {

   private View.OnClickListener onClickListener;

   private CompoundButton viewSizeDaily;

   private int idSizeDaily;

   /**
    * idSizeDaily is a view id of one of the boxes, not a count of days.
    */
   public ReservationManager(int idSizeDaily, View.OnClickListener onClickListener) {
      this.idSizeDaily = idSizeDaily;
      this.onClickListener = onClickListener;
   }

   public ReservationManager init(View parent) {
      setCheck((CheckBox) parent.findViewById(R.id.fragment_establishment_reservation_button_1));
      setCheck((CheckBox) parent.findViewById(R.id.fragment_establishment_reservation_button_2));
      setCheck((CheckBox) parent.findViewById(R.id.fragment_establishment_reservation_button_3));
      setCheck((CheckBox) parent.findViewById(R.id.fragment_establishment_reservation_button_4));
      setCheck((CheckBox) parent.findViewById(R.id.fragment_establishment_reservation_button_5));

      View buttonReservate = parent.findViewById(R.id.fragment_establishment_reservation_button);
      buttonReservate.setOnClickListener(onClickListener);
      return this;
   }

   @Override
   public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      if (viewSizeDaily != null) {
         // Checking B while A is selected unchecks A; that nested callback sees buttonView == A
         // and false, so it does nothing. A is then made clickable again.
         if (buttonView != viewSizeDaily) {
            viewSizeDaily.setChecked(!isChecked);
            viewSizeDaily.setClickable(true);
         }
      }
      if (isChecked) {
         viewSizeDaily = buttonView;
         // Making the selected box unclickable stops the user from unchecking it, so one box
         // always stays selected.
         viewSizeDaily.setClickable(false);
         idSizeDaily = viewSizeDaily.getId();
         GoogleAnalyticsManager.sendEvent("puhotel", getDailyLabel());
      }
   }

   private String getDailyLabel() {
      // Text "3" gives "3diarias" and text "1" gives "1diaria".
      return getSizeDaily() + (getSizeDaily() > 1 ? "diarias" : "diaria");
   }

   public int getSizeDaily() {
      // The box text must parse as an int, or a NumberFormatException is thrown; -1 means nothing
      // has been checked yet.
      return viewSizeDaily != null ? Integer.parseInt(viewSizeDaily.getText().toString()) : -1;
   }

   public int getIdSizeDaily() {
      return idSizeDaily;
   }

   private void setCheck(CheckBox checkBox) {
      checkBox.setOnCheckedChangeListener(this);
      // The listener is attached first so this setChecked runs onCheckedChanged and sets
      // viewSizeDaily; setChecked(true) fires no callback if the box is already checked.
      if (checkBox.getId() == idSizeDaily) {
         checkBox.setChecked(true);
      }
   }
}
