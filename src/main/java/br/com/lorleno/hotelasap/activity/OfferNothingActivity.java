package br.com.lorleno.hotelasap.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import br.com.lorleno.hotelasap.R;

/**
 * Every navigation method here starts the next screen and then calls finish(), so this screen
 * never stays on the back stack.
 */
public class OfferNothingActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offer_nothing);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.offer_nothing, menu);
		return true;
	}
	
	public void goToMyTicketActivity(View v) {
		// Intent para chamada da proxima activity
		Intent it = new Intent(this, TicketActivity.class);
		// Inicia a nova activity
		startActivity(it);
		// Fecha essa activity
		finish();
	}

	/**
	 * Realiza a chamada da proxima activity de acordo com o botao clicado
	 * @param v
	 */
	public void callActivity(View v){
		// Intent para chamada da proxima activity
		Intent it;
		
		// Verifica qual o botao, e cria o Intent em forma de objeto 'it'
		switch (v.getId()) {
		case R.id.offer_nothing_btn_minhasreservas:
			it = new Intent(this, TicketActivity.class);
			break;
		case R.id.offer_nothing_btn_listacidades:
			it = new Intent(this, CitiesActivity.class);
			break;
		// Any view id other than the two known buttons restarts the app flow from SplashActivity.
		default:
			it = new Intent(this, SplashActivity.class);
			break;
		}
		// Inicia a nova activity
		startActivity(it);
		// Fecha essa activity
		finish();
	}
}
