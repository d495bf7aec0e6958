/*
 * Shows a text message with an optional spinner below it. newInstance stores a string resource id
 * and a hide-spinner flag in the arguments bundle, and onCreateView reads them back under the same
 * "messageId" and "progress" keys.
 */
package br.com.lorleno.hotelasap.fragment.reservation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.lorleno.hotelasap.R;

public class MessageFragment extends Fragment {

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.activity_progress, container, false);
      TextView message = (TextView) view.findViewById(R.id.fragment_progress_message);

      ProgressBar progress = (ProgressBar) view.findViewById(R.id.fragment_progress_bar);
      int stringId = R.string.loading;
      boolean inVisible = false;
      if (getArguments() != null) {
         // -1 marks a missing id, so with no arguments the text stays "loading" and the bar stays
         // visible; the progress flag is read only when an id is present.
         if (getArguments().getInt("messageId", -1) != -1) {
            stringId = getArguments().getInt("messageId", -1);
            inVisible = getArguments().getBoolean("progress");
         }
      }
      message.setText(stringId);
      // GONE rather than INVISIBLE, so the hidden bar takes no space in the layout.
      progress.setVisibility(inVisible ? View.GONE : View.VISIBLE);
      return view;
   }

   public static MessageFragment newInstance(int messageId, boolean progressInvisible) {
      MessageFragment fragment = new MessageFragment();

      Bundle args = new Bundle();
      args.putInt("messageId", messageId);
      args.putBoolean("progress", progressInvisible);
      fragment.setArguments(args);
      return fragment;
   }
}
