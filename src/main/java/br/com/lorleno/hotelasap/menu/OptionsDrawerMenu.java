/*
 * Lists the drawer menu entries, each with a title string id, an icon id and its own execute that
 * starts a different activity from OffersActivity. Declaration order matters: getTitles returns
 * titles in ordinal order, and DrawerMenuManager picks a constant by indexing values() with the
 * clicked row.
 */
package br.com.lorleno.hotelasap.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import br.com.lorleno.hotelasap.R;
import br.com.lorleno.hotelasap.activity.CreditCardActivity;
import br.com.lorleno.hotelasap.activity.OffersActivity;
import br.com.lorleno.hotelasap.activity.PersonDataActivity;
import br.com.lorleno.hotelasap.activity.TicketActivity;

public enum OptionsDrawerMenu {

   MINHAS_RESERVAS(R.string.minhas_reservas, R.drawable.ic_reservation) {
      @Override
      public void execute(OffersActivity activity) {
         Intent intent = new Intent(activity, TicketActivity.class);
         activity.startActivity(intent);
      }
   },
   EDITAR_CARTAO(R.string.editar_cartao, R.drawable.ic_menu_card) {
      @Override
      public void execute(OffersActivity activity) {
         Intent intent = new Intent(activity, CreditCardActivity.class);
         activity.startActivity(intent);
      }
   },
   EDITAR_CADASTRO(R.string.editar_usuario, R.drawable.ic_form) {
      @Override
      public void execute(OffersActivity activity) {
         Intent intent = new Intent(activity, PersonDataActivity.class);
         activity.startActivity(intent);
      }
   };

   private int resourceStringId;

   private int resourceDrawableId;

   OptionsDrawerMenu(int strId, int resourceDrawableId) {
      this.resourceStringId = strId;
      this.resourceDrawableId = resourceDrawableId;
   }

   public String getTitle(Context activity) {
      return activity.getResources().getString(this.resourceStringId);
   }
   
   /**
    * Builds an array the same length and order as values(); for example titles[0] is the
    * MINHAS_RESERVAS text.
    */
   public static String[] getTitles(Activity activity){
      OptionsDrawerMenu[] options = values();
      String[] titles = new String[options.length];
      for (int i = 0; i < options.length; i++) {
         titles[i] = options[i].getTitle(activity);
      }
      return titles;
   }

   public int getDrawableId() {
      return this.resourceDrawableId;
   }

   /**
    * Each constant supplies its own body, so a new constant must implement execute or it will not
    * compile.
    */
   public abstract void execute(OffersActivity activity);

}
