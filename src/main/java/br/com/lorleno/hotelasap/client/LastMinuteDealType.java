/*
 * Lists the kinds of deal request, each turning positional params into a LastMinuteDeals query.
 * exec builds the query, attaches a completion listener and the client's error listener, then
 * finish attaches the success listener and sends it: get by default, create for PAYMENT, and
 * checkout for RESERVATION. PAYMENT and RESERVATION turn off caching. Params are cast without
 * checks, so a wrong type or count throws ClassCastException or ArrayIndexOutOfBoundsException.
 */
package br.com.lorleno.hotelasap.client;

import android.annotation.SuppressLint;

import com.dallevio.bcash.checkout.model.BCashCheckoutBuyerImpl;
import com.dallevio.lastminute.DefaultLastMinuteListenter;
import com.dallevio.lastminute.LastMinuteDeals;
import com.dallevio.lastminute.LastMinuteDealsImpl;
import com.dallevio.lastminute.model.CreditCard;
import com.dallevio.lastminute.model.Offer;
import com.dallevio.lastminute.model.Region;
import com.dallevio.lastminute.model.ShoppingCart;

public enum LastMinuteDealType {
	REGIONS {
		
		@Override
		@SuppressLint("DefaultLocale")
		public String getKey(){
			// Ignores setKey: this constant does not override toString, so its key is always its
			// name.
			return REGIONS.toString();
		}
		
		@Override
		public LastMinuteDeals getLastMinuteDeals(Object... params) {
			LastMinuteDeals<Region> deals = LastMinuteDealsImpl.region();
			// Both values must be Doubles; the location filter is added only when both are
			// non-zero, so (0.0, 5.0) sends no location.
			if(((Double)params[0]) != 0 && ((Double)params[1]) != 0){
				deals.withLocation((Double)params[0], (Double)params[1]);
			}
			return deals;
		}
	},
	OFFERS {
		@Override
		protected LastMinuteDeals getLastMinuteDeals(Object... params) {
			// params[0] must be a Region; its code selects the offers.
			Region region = (Region) params[0];
			return LastMinuteDealsImpl.offer().withRegion(region.getCode()).offset(0, 20);
		}
	},
	ESTABLISHMENT {
		@Override
		protected LastMinuteDeals getLastMinuteDeals(Object... params) {
			// params[0] must be an Offer with an establishment.
			Offer offer = (Offer) params[0];
			return LastMinuteDealsImpl.establishment(offer.getEstablishment().getId());
		}
	},
	PAYMENT {
		
		@Override
		public boolean cache() {
			return false;
		}
		
		@Override
		protected LastMinuteDeals getLastMinuteDeals(Object... params) {
			Offer offer = (Offer) params[0];
			// Unboxing a null params[1] throws NullPointerException.
			int days = (Integer) params[1];
			return LastMinuteDealsImpl.shoppingCart(offer, days);
		}
		
		@Override
		public void finish(LastMinuteDeals deal, LastMinuteDealClient webClient) {
			deal.onSuccess(webClient.callBack(this)).create(webClient.getContext());
		}
	}, 
	RESERVATION {
		
		@Override
		public boolean cache() {
			return false;
		}
		
		@Override
		protected LastMinuteDeals getLastMinuteDeals(Object... params) {
			ShoppingCart shoppingCart = (ShoppingCart) params[0];
			CreditCard creditCard = (CreditCard) params[1];
			BCashCheckoutBuyerImpl person = (BCashCheckoutBuyerImpl) params[2];
			return LastMinuteDealsImpl.ticket().withShoppingCart(shoppingCart).withCreditCard(creditCard).withBuyer(person);
		}
		
		@Override
		public void finish(LastMinuteDeals deal, LastMinuteDealClient webClient) {
			// Uses ticketCallback so the ticket is stored locally as well as passed to the
			// observer.
			deal.onSuccess(webClient.ticketCallback(this)).checkout(webClient.getContext());
		}
	}; 
	
	/**
	 * Enum constants are singletons, so a key set here is shared by every caller in the process.
	 */
	private String key;
	
	public void exec(LastMinuteDealClient webClient, Object... params) {
		// The error listener is attached here for every type, before finish adds the success
		// listener and issues the call.
		LastMinuteDeals deal = getLastMinuteDeals(params)
			.onComplete(new DefaultLastMinuteListenter.DefaultOnCompletionListener<>())
			.onError(webClient.onErrorListener(this));
		finish(deal, webClient);
	}
	
	public void finish(LastMinuteDeals deal, LastMinuteDealClient webClient) {
		deal.onSuccess(webClient.callBack(this)).get(webClient.getContext());
	}
	
	public boolean cache() {
		return true;
	}
	
	@SuppressLint("DefaultLocale")
	public String getKey() {
		// Falls back to name() lazily, for example "OFFERS", unless setKey stored another value
		// first.
		if (this.key == null) {
			this.key = this.name();
		}
		return this.key;
	}
	
	public void setKey(String key) {
		this.key = key;
	}
	
	protected abstract LastMinuteDeals getLastMinuteDeals(Object... params);

}
