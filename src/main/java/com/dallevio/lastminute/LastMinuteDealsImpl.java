/*
 * Provides a chained client for a last-minute deals API. Each static factory (offer, ticket,
 * shoppingCart, establishment, region) returns an anonymous subclass that overrides one action:
 * get, checkout or create. The with*, on* and offset setters store request data and listeners on
 * that instance, and the action builds one of the inner AsyncTasks. That task uses the shared
 * settings to form the URL, sends an HTTP request carrying the X-API-Key header and parses the
 * JSON reply, recording statusCode and Errors on failure. Its onPostExecute calls the success
 * listener when no errors were recorded, otherwise the error listener, and then the completion
 * listener. Listeners and values passed to a task's constructor are captured when the action runs,
 * so setting them afterwards does not affect that task.
 */
package com.dallevio.lastminute;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.dallevio.bcash.checkout.BCashCheckoutImpl;
import com.dallevio.bcash.checkout.BCashCheckoutListener;
import com.dallevio.bcash.checkout.BCashCheckoutServiceImpl;
import com.dallevio.bcash.checkout.model.BCashCheckoutBuyer;
import com.dallevio.bcash.checkout.model.BCashCheckoutDependentTransactionImpl;
import com.dallevio.bcash.checkout.model.BCashCheckoutTransaction;
import com.dallevio.bcash.checkout.util.CreditCardUtil;
import com.dallevio.lastminute.LastMinuteListener.OnBackgroundTaskListener;
import com.dallevio.lastminute.LastMinuteListener.OnCompletionListener;
import com.dallevio.lastminute.LastMinuteListener.OnErrorListener;
import com.dallevio.lastminute.LastMinuteListener.OnPostTaskListener;
import com.dallevio.lastminute.LastMinuteListener.OnSuccessListener;
import com.dallevio.lastminute.LastMinuteListener.OnWaitCheckoutListener;
import com.dallevio.lastminute.LastMinuteListener.OnWaitPaymentListener;
import com.dallevio.lastminute.model.CreditCard;
import com.dallevio.lastminute.model.Errors;
import com.dallevio.lastminute.model.Errors.Error;
import com.dallevio.lastminute.model.Establishment;
import com.dallevio.lastminute.model.EstablishmentJSONParser;
import com.dallevio.lastminute.model.Item;
import com.dallevio.lastminute.model.Offer;
import com.dallevio.lastminute.model.Offer.NegotiationType;
import com.dallevio.lastminute.model.OfferJSONParser;
import com.dallevio.lastminute.model.Offset;
import com.dallevio.lastminute.model.Position;
import com.dallevio.lastminute.model.Region;
import com.dallevio.lastminute.model.RegionJSONParser;
import com.dallevio.lastminute.model.ShoppingCart;
import com.dallevio.lastminute.model.ShoppingCartJSONParser;
import com.dallevio.lastminute.model.Ticket;
import com.dallevio.lastminute.model.Ticket.Commission;
import com.dallevio.lastminute.model.Ticket.TicketConfirmPayment;
import com.dallevio.lastminute.model.TicketJSONParser;
import com.dallevio.lastminute.util.ErrorType;
import com.dallevio.lastminute.util.HttpRequestClient;
import com.dallevio.lastminute.util.HttpResponseClientException;
import com.dallevio.lastminute.util.HttpResponseEntity;
import com.dallevio.lastminute.util.JSONSerializer;
import com.dallevio.lastminute.util.JSONable;
import com.dallevio.lastminute.util.PositionUtil;
import com.dallevio.lastminute.util.URLBuilder;

import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LastMinuteDealsImpl<T> implements LastMinuteDeals<T> {
	/**
	 * configs is a static reference shared by every instance; doBCashCheckout copies it into the
	 * array passed to the payment library's config call.
	 */
	static List<NameValuePair> configs = GLOBAL.configs;
	
	/**
	 * Sent as the build query parameter on every offer request (see appendQueryString).
	 */
	final String API_LAST_BUILD_VERSION = "b20131025";
	
	/**
	 * Listener slots filled by the on* setters. Each stays null until it is set, and every task
	 * checks for null before calling one.
	 */
	OnCompletionListener<T> onCompletionListener;
	OnBackgroundTaskListener<T> onBackgroundListener;
	OnErrorListener<T> onErrorListener;
	OnSuccessListener<T> onSuccessListener;
	OnPostTaskListener<T> onPostListener;
	OnWaitPaymentListener<Ticket> onWaitPayListen;
	OnWaitCheckoutListener<Ticket> onWaitCheckoutListen;
	
	
	/**
	 * Read only by CheckoutTask.onPreExecute; a value of 0 or less skips the pause.
	 */
	int sleepSecs = 0;
	
	/**
	 * Default paging window of skip 0 and limit 20; only OfferTask sends it.
	 */
	Offset offset = new Offset(0, 20);
	
	String regionCode;
	String oAuthToken;
	BCashCheckoutBuyer bcBuyer;
	CreditCard ccard;
	ShoppingCart shoppingCart;
	/**
	 * latitude and longitude are read only by RegionTask, which sorts the regions only when both
	 * are non-null.
	 */
	private Double latitude;
	private Double longitude;
	/**
	 * Supplies each endpoint URL the tasks call: offer, region, establishment, shoppingCart,
	 * checkout and checkoutCommit.
	 */
	Settings settings = GLOBAL.settings;
	/**
	 * Sent as the X-API-Key header by every task through getDefaultHeaders.
	 */
	final String apiKey = "YOUR_API_KEY";
	
	/**
	 * Lists offers with no _id filter, so the result depends only on the region and offset set on
	 * the instance.
	 */
	public static LastMinuteDeals<Offer> offer() {
		return offer(null);
	}
	
	/**
	 * The anonymous subclass captures id; a null or empty id adds no _id filter. get copies
	 * regionCode and offset into the task when it is called.
	 */
	public static LastMinuteDeals<Offer> offer(final String id) {
		return new LastMinuteDealsImpl<Offer>() {
			@Override
			public void get(Context context) {
				Log.d("lmd.offer.get", "OK "+ id);
				OfferTask task = new OfferTask(context, onCompletionListener, onErrorListener, onSuccessListener, onBackgroundListener, onPostListener);
				task.setOfferCode(id);
				task.region(regionCode);
				task.offset(offset);
				task.execute();
			}
		};
	}
	
	/**
	 * Overrides only checkout. The buyer, cart and card must be set through the with* setters
	 * first, because CheckoutTask reads them without null checks and any resulting exception is
	 * reported through the error listener.
	 */
	public static LastMinuteDeals<Ticket> ticket() {
		return new LastMinuteDealsImpl<Ticket>() {
			@Override
			public void checkout(Context context) {
				Log.d("lmd.ticket.checkout ", "OK");
				CheckoutTask task = new CheckoutTask(context, oAuthToken, shoppingCart, ccard, onCompletionListener, onErrorListener, onSuccessListener);
				task.setBuyer(bcBuyer);
				task.execute();
			}
		};
	}
	
	/**
	 * offer and days are captured; create posts a new cart that starts now and ends days later.
	 */
	public static LastMinuteDeals<ShoppingCart> shoppingCart(final Offer offer, final int days) {
		return new LastMinuteDealsImpl<ShoppingCart>() {
			@Override
			public void create(Context context) {
				Log.d("lmd.shoppingCart.create", "OK");
				new ShoppingCartTask(offer, days, context,onCompletionListener, onErrorListener, onSuccessListener).execute();
			}
		};
	}
	
	public static LastMinuteDeals<Establishment> establishment() {
		return establishment(null);
	}
	
	public static LastMinuteDeals<Establishment> establishment(final String id) {
		return new LastMinuteDealsImpl<Establishment>() {
			@Override
			public void get(Context ctx) {
				Log.d("lmd.establishment.get", "OK "+ id);
				EstablishementTask task = new EstablishementTask(ctx, onCompletionListener, onErrorListener, onSuccessListener);
				task.setCode(id);
				task.execute();
			}
		};
	}
	
	public static LastMinuteDeals<Region> region() {
		return new LastMinuteDealsImpl<Region>() {
			@Override
			public void get(Context context) {
				Log.d("lmd.region.get", "OK");
				RegionTask task = new RegionTask(context, onCompletionListener, onErrorListener, onSuccessListener);
				task.execute();
			}
		};
	}

	@Override
	public void get(Context context) {
		Log.w("lmd.get", "no implemented!");	
	}
	
	@Override
	public LastMinuteDeals<T> sleepTaskInSeconds(int seconds) {
		sleepSecs = seconds;
		return this;
	}
	
	@Override
	public LastMinuteDeals<T> withLorlenoAuthToken(String oAuthToken) {
		this.oAuthToken = oAuthToken;
		return this;
	}

	@Override
	public LastMinuteDeals<T> withRegion(String code) {
		regionCode = code;
		return this;
	}
	
	@Override
	public LastMinuteDeals<T> withCreditCard(CreditCard ccard) {
		this.ccard = ccard;
		return this;
	}

	/**
	 * RegionTask sorts only when both values are non-null, so passing one null leaves the server's
	 * order.
	 */
	@Override
	public LastMinuteDeals<T> withLocation(Double latitude, Double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
		return this;
	}
	
	@Override
	public LastMinuteDeals<T> withShoppingCart(ShoppingCart shoppingCart) {
		this.shoppingCart = shoppingCart;
		return this;
	}
	
	
	/**
	 * Only logs a warning; ccToken and cvv are not read.
	 */
	public void checkout(Context context, String ccToken, String cvv) {
		Log.w("lmd.checkout", "no implemented!");
		
	}

	@Override
	public void checkout(Context context) {
		Log.w("lmd.checkout", "no implemented!");
		
	}

	@Override
	public void create(Context context) {
		Log.w("lmd.create", "no implemented!");
		
	}

	@Override
	public LastMinuteDeals<T> offset(int offset, int limit) {
		this.offset = new Offset(offset, limit);
		return this;
	}
	
	@Override
	public LastMinuteDeals<T> onComplete(OnCompletionListener<T> listener) {
		onCompletionListener = listener;
		return this;
	}

	@Override
	public LastMinuteDeals<T> onError(OnErrorListener<T> listener) {
		onErrorListener = listener;
		return this;
	}
		
	@Override
	public LastMinuteDeals<T> onBackgroundTask(OnBackgroundTaskListener<T> listener) {
		onBackgroundListener = listener;
		return this;
	}

	@Override
	public LastMinuteDeals<T> onPostExecuteTask(OnPostTaskListener<T> listener) {
		onPostListener = listener;
		return this;
	}

	@Override
	public LastMinuteDeals<T> onSuccess(OnSuccessListener<T> listener) {
		onSuccessListener = listener; 
		return this;
	}
	/**
	 * CheckoutTask calls this listener with the ticket from inside doInBackground, so it runs on
	 * the worker thread rather than the UI thread.
	 */
	@Override
	public LastMinuteDeals<T> onWaitPayment(OnWaitPaymentListener<Ticket> l) {
		onWaitPayListen  = l;
		return this;
	}
	
	@Override
	public LastMinuteDeals<T> onWaitCheckout(OnWaitCheckoutListener<Ticket> l) {
		onWaitCheckoutListen = l;
		return this;
	}
	
	@Override
	public LastMinuteDeals<T> withBuyer(BCashCheckoutBuyer buyer) {
		bcBuyer = buyer;
		return this;
	}
	

	/**
	 * Posts the checkout and parses the returned Ticket. For PAYMENT_BCASH carts it then runs the
	 * payment library checkout, and that checkout's success callback confirms the payment on the
	 * server. transactionOK and errors together decide which listener onPostExecute calls.
	 */
	class CheckoutTask extends AsyncTask<Void, Void, Ticket> {
		private Context context;
		private OnCompletionListener<Ticket> complete;
		private OnErrorListener<Ticket> error;
		private OnSuccessListener<Ticket> success;
		private CreditCard creditCard;
		protected Errors errors;
		private int statusCode;
		private BCashCheckoutBuyer buyer;
		private Ticket checkoutTicket;
		private ShoppingCart sCart;
		private String oAuthToken;
		/**
		 * Set true only when a non-BCash checkout is accepted or when doConfirmPayment gets a
		 * successful response; the success listener requires it.
		 */
		private boolean transactionOK;
		
		public CheckoutTask(Context c, String oAuthToken, ShoppingCart shoppingCart, CreditCard cc, OnCompletionListener<Ticket> complete
								, OnErrorListener<Ticket> error, OnSuccessListener<Ticket> success) {
			this.creditCard = cc;
			this.complete = complete;
			this.error = error;
			this.success = success;
			this.context = c;
			this.oAuthToken = oAuthToken;
			this.sCart = shoppingCart;
		}
		
		/**
		 * This constructor leaves oAuthToken, sCart and creditCard null; ticket() uses the other
		 * constructor.
		 */
		public CheckoutTask(Context c, OnCompletionListener<Ticket> complete
				, OnErrorListener<Ticket> error, OnSuccessListener<Ticket> success) {
			this.complete = complete;
			this.error = error;
			this.success = success;
			this.context = c;
		}
		
		protected void setBuyer(BCashCheckoutBuyer b) {
			buyer = b;
		}
		/**
		 * Pauses sleepSecs seconds before doInBackground, so 3 gives Thread.sleep(3000); an
		 * interruption is logged and execution continues.
		 */
		protected void onPreExecute() {
			try {
				if(sleepSecs > 0) 
					Thread.sleep(sleepSecs * 1000L);
			} catch (InterruptedException e) {
				Log.w("lmd.CheckoutTask.onPreExecute", e);
			}
		}
		
		/**
		 * statusCode is stored first so that parseErrors can use it when the type's message is not
		 * JSON.
		 */
		protected void error(ErrorType t) {
			statusCode = t.status();
			error(t.getMessage());
		}
		
		/**
		 * Replaces any errors recorded earlier; once errors is non-null, onPostExecute skips the
		 * success listener.
		 */
		protected void error(String entity) {
			errors = parseErrors(entity, statusCode);
		}
		
		protected List<NameValuePair> getDefaultHeaders() {
			List<NameValuePair> headers = new ArrayList<NameValuePair>();
			headers.add(new BasicNameValuePair("X-API-Key",apiKey));
			
			return headers;
		}
		
		/**
		 * Posts a TicketConfirmPayment to the checkoutCommit URL for the ticket, carrying the
		 * payment transaction id and the card mask. An UnsupportedCharsetException is only logged,
		 * which leaves transactionOK false and errors null, so onPostExecute then takes its final
		 * logging branch.
		 */
		private void doConfirmPayment(BCashCheckoutTransaction bc,CreditCard cc, Ticket t) {
			try {
				String _url = settings.checkoutCommit(t.getId());
				TicketConfirmPayment confirm =  new TicketConfirmPayment();
				
				confirm.flag = "";
				confirm.mask = cc.getCreditCardMask();
				confirm.provider = "bcash";
				confirm.transactionId =  bc.getId();
				confirm.type = "creditCard";
				
				final String _body = new JSONSerializer<TicketConfirmPayment>(confirm).toJSON();
				
				HttpResponseEntity response = new HttpRequestClient(context).postRequest(_url, new StringEntity(_body, "UTF-8"), getDefaultHeaders());
				statusCode = response.statusCode;
				
				if(!response.success()) {
					error(response.entity);
				} else {
					transactionOK = true;
				}
			} catch (UnsupportedCharsetException e) {
				Log.w("lmd.CheckoutTask.doConfirmPayment", e);
			} catch(HttpResponseClientException e) {
				statusCode = e.statusCode();
				error(e.getMessage());
			}
			
		}
		
		/**
		 * Checks the card number against the card's own flag. A mismatch records
		 * BCASH_INVALID_CREDITCARD_NUMBER, and doInBackground then returns before posting
		 * anything.
		 */
		private boolean validate() {
			Log.d("lmd.checkoutTask.validate", "validating ccard " + creditCard.getFlag());
			if(!CreditCardUtil.validateCreditCard(creditCard.getNumber(), creditCard.getFlag())) {
				error(ErrorType.BCASH_INVALID_CREDITCARD_NUMBER);
				return false;
			}
			return true;
		}
		
		/**
		 * Steps run in this order: the wait-payment listener, three library callbacks, a product
		 * built from the cart's establishment and price, one dependent transaction per ticket
		 * commission, the wait-checkout listener, and finally checkout() with the copied configs.
		 */
		private void doBCashCheckout() {
			if(onWaitPayListen != null) onWaitPayListen.onEvent(context, checkoutTicket);
			BCashCheckoutListener.BCashCheckoutCompletionListen listen = new BCashCheckoutListener.BCashCheckoutCompletionListen() {
				@Override
				public void onComplete(BCashCheckoutTransaction trans, int statusCode) {
					Log.d("LMDMock.CheckoutTask.BCashCheckoutCompletionListen.onComplete", "complete status "+statusCode);
				}
			};
			
			BCashCheckoutListener.BCashCheckoutErrorListen el = new BCashCheckoutListener.BCashCheckoutErrorListen() {
				@Override
				public void onError(int code, com.dallevio.bcash.checkout.model.Errors err) {
					// Converts each payment library error into this package's Errors.Error, so
					// onPostExecute reports it through the same error listener with the library's
					// code as the status.
					statusCode = code;
					Log.w("lmd.checkoutTask.BcashErrorListen", "houve um erro no bcash: "+err);
					errors = new Errors();
					for (com.dallevio.bcash.checkout.model.Errors.Error e : err.getErrors()) {
						errors.getErrors().add(new Errors.Error(e.getCode(), e.getMessage()));
					}
				}
			};
			
		 BCashCheckoutListener.BCashCheckoutSuccessListen sl = new BCashCheckoutListener.BCashCheckoutSuccessListen() {
				// The server is told about the payment only after the library reports success, so
				// transactionOK depends on doConfirmPayment's response.
				public void onSuccess(BCashCheckoutTransaction trans) {
					Log.d("LMDMock.CheckoutTask.BCashCheckoutSuccessListen.onComplete", "OK trans "+trans.getId());
					// confirm payment on lmd server
					doConfirmPayment(trans, creditCard, checkoutTicket);
				}
			};
			
			Log.d("lmd.checkoutTask","buyer "+buyer);
			Establishment est = sCart.getItem().getEstablishment();
			BCashCheckoutServiceImpl product = new BCashCheckoutServiceImpl();
			
			product.setCode(est.getCode());
			product.setServiceDescription("Reserva de hotel "+est.getName());
			product.setAmount(1);
			product.setExtraDescription("Feita por hotel ASAP");
			product.setValue(sCart.getPrice());
			
			// One array slot per commission: two commissions fill split[0] and split[1], each with
			// that commission's email and value. An empty list gives an empty array.
			BCashCheckoutDependentTransactionImpl[] split = new BCashCheckoutDependentTransactionImpl[checkoutTicket.getCommissions().size()];
			for (int i = 0; i < checkoutTicket.getCommissions().size(); i++) {
				Commission c = checkoutTicket.getCommissions().get(i);
				Log.d("lmd.checkoutTask","split to "+c.getEmail()+" : $ "+c.getValue());
				
				split[i] = new BCashCheckoutDependentTransactionImpl(c.getEmail(), c.getValue());
			}	
			
			if(onWaitCheckoutListen!= null) onWaitCheckoutListen.onEvent(context, checkoutTicket);
			NameValuePair[] _conf = new NameValuePair[configs.size()];
			for (int i = 0; i < configs.size(); i++) _conf[i] = configs.get(i);
				
			
			new BCashCheckoutImpl().
			config(_conf).
			andDependentTransactions(split).
			forBuyer(buyer).
			forService(product).
			withCreditCard(creditCard).
			onComplete(listen).
			onError(el).
			onSuccess(sl).checkout();
		}

		@Override
		protected Ticket doInBackground(Void... params) {
			try {
				Log.d("LMDMock.CheckoutTask.doBackground","starting");
				
				String _url = settings.checkout();
				
				JSONObject json = new JSONObject();
				JSONObject user = new JSONObject();
				
				user.put("name", buyer.getName());
				user.put("email", buyer.getEmail());
				user.put("cpf", buyer.getCPF());
				user.put("gender", buyer.getGender());
				user.put("phone", buyer.getCellPhone());
				
				json.put("shoppingCart", sCart.getId());
				json.put("user",user);
				
				Log.d("lmd.CheckoutTask.doBackground","shopping cart "+sCart);
				
				if (sCart.getItem().getNegotiationType() == NegotiationType.PAYMENT_HOTEL_WITH_GUARANTEE) {
					// payment 
					JSONObject payment = new JSONObject();
					// The flag sent here is detected from the card number, whereas validate checks
					// the number against creditCard.getFlag().
					payment.put("flag", CreditCardUtil.detectCreditCard(creditCard.getNumber()).getLabel());
					payment.put("holder", creditCard.getHolder());
					payment.put("number", creditCard.getNumber());
					payment.put("maturityMonth", creditCard.getMaturityMonth());
					payment.put("maturityYear", creditCard.getMaturityYear());
					payment.put("securityCode", creditCard.getSecurityCode());

					json.put("payment", payment);
				}
								
				if(!validate()) return null;
				
				HttpResponseEntity response = new HttpRequestClient(context).postRequest(_url, new StringEntity(json.toString(), "UTF-8"), getDefaultHeaders());
				statusCode = response.statusCode;
				
				if(!response.success()) {
					error(response.entity);
					return null;
				}
								
				if(response.success()) {
					JSONable<Ticket> parser = new TicketJSONParser();
					checkoutTicket = parser.fromJSON(response.entity, Ticket.class);
					checkoutTicket.setShoppingCart(sCart);
					checkoutTicket.setOAuthToken(oAuthToken);
					checkoutTicket.setCreditCard(creditCard);
					
					// Only PAYMENT_BCASH carts go through the payment library; any other type
					// counts as done once the server accepts the checkout.
					if(sCart.getItem().getNegotiationType() == NegotiationType.PAYMENT_BCASH) {
						// checkout via bcash
						doBCashCheckout();
					} else {
						transactionOK = true;
					}
					
					// The ticket is marked SUCCESS whatever the payment outcome; onPostExecute
					// decides using transactionOK and errors, not this status.
					checkoutTicket.setStatus(Ticket.Status.SUCCESS);
					checkoutTicket.getItem().setEstablishment(sCart.getItem().getEstablishment());
				}

				Log.d("LMDMock.CheckoutTask.doBackground", "******** ticket "+checkoutTicket);
				return checkoutTicket;
			} catch(HttpResponseClientException e) {
				Log.e("LMDMock.CheckoutTask.BCashCheckoutSuccessListen.onSuccess", "error ", e);
				statusCode = e.statusCode();
				error(e.getMessage());
			} catch(Exception e) {
				statusCode = ErrorType.GENERAL.status();
				error(e.getMessage());
			} 
			return null;
		}
		
		@Override
		protected void onPostExecute(Ticket ticket) {
			List<Ticket> result = new ArrayList<Ticket>();
			result.add(ticket);
			Log.d("lmd.checkoutTask.onPostExecute", "error listener: "+this.error);
			
			if(success != null && errors == null && transactionOK) {
				success.onEvent(context, result);
			} else if(error != null && errors != null) {
				// This listener receives the recorded statusCode, whereas the DefaultTask
				// subclasses always pass 500.
				error.onEvent(context, statusCode, errors);
			} else {
				Log.e("LMDMock.CheckoutTask.onPostExecute", "um erro aconteceu: transaction "+transactionOK);
			}
				
			if(complete != null) complete.onEvent(context);
		}
	}
	
	/**
	 * 
	 * default task
	 * @param <M>
	 */
	class DefaultTask<M> extends AsyncTask<Void, Void, List<M>> {
		/**
		 * State shared by the list-returning tasks. Subclasses fill a list in doInBackground, set
		 * statusCode, and call error(...) on failure so that errors becomes non-null, which their
		 * onPostExecute uses to choose a listener.
		 */
		protected Context context;
		protected OnCompletionListener<M> complete;
		protected OnErrorListener<M> errorListen;
		protected OnSuccessListener<M> successListen;
		protected Errors errors;
		protected int statusCode;
		protected OnBackgroundTaskListener<M> backgroundListener;
		protected OnPostTaskListener<M> postListener;
		
		/**
		 * Delegates to the four-argument constructor, then adds the background and post listeners;
		 * only OfferTask uses it.
		 */
		public DefaultTask(Context c, OnCompletionListener<M> complete
						, OnErrorListener<M> error, OnSuccessListener<M> success
						, OnBackgroundTaskListener<M> background, OnPostTaskListener<M> onPost) {
			this(c, complete, error, success);
			backgroundListener = background;
			postListener = onPost;
		}
		
		public DefaultTask(Context c, OnCompletionListener<M> complete
								, OnErrorListener<M> error, OnSuccessListener<M> success) {
			this.complete = complete;
			this.errorListen = error;
			this.successListen = success;
			this.context = c;
		}

		@Override
		protected List<M> doInBackground(Void... params) {
			return null;
		}
		
		protected List<NameValuePair> getDefaultHeaders() {
			List<NameValuePair> headers = new ArrayList<NameValuePair>();
			headers.add(new BasicNameValuePair("X-API-Key",apiKey));
			
			return headers;
		}
		
		/**
		 * Same conversion as CheckoutTask.error: the entity becomes a single-entry Errors through
		 * parseErrors.
		 */
		protected void error(String entity) {
			errors = parseErrors(entity, statusCode);
		}
	}
	
	/**
	 * Fetches one establishment by id. Success gives a one-element list; failure gives an empty
	 * list with errors set.
	 */
	class EstablishementTask extends DefaultTask<Establishment> {
		private String establishmentId;

		public EstablishementTask(Context ctx, OnCompletionListener<Establishment> complete, OnErrorListener<Establishment> error, OnSuccessListener<Establishment> success) {
			super(ctx, complete, error, success);
		}
		
		public void setCode(String establishmentId) {
			this.establishmentId = establishmentId;
		}

		@Override
		protected List<Establishment> doInBackground(Void... params) {
			List<Establishment> list = new ArrayList<Establishment>();
			
			final String _url = settings.establishment(this.establishmentId);
			try {
				HttpResponseEntity response = new HttpRequestClient(context).getRequest(_url, getDefaultHeaders());
				statusCode = response.statusCode;
				
				if(response.success()) {
					JSONable<Establishment> parser = new EstablishmentJSONParser();
					Establishment est = parser.fromJSON(response.entity, Establishment.class);
					list.add(est);
				} else {
					error(response.entity);
				}
			} catch (HttpResponseClientException e) {
				statusCode = e.statusCode();
				error(e.getMessage());
			}
			
			return list;
		}

		@Override
		protected void onPostExecute(List<Establishment> result) {
			if(successListen != null && errors == null) {
				successListen.onEvent(context, result);
			} else if(errorListen != null && errors != null) {
				errorListen.onEvent(context, 500, errors);
			}			
			if(complete != null) complete.onEvent(context);
		}
	}
	
	/**
	 * Fetches a JSON array of regions and parses each element, sorting the list by position when a
	 * location was set.
	 */
	class RegionTask extends DefaultTask<Region> {
		
		public RegionTask(Context c, OnCompletionListener<Region> complete, OnErrorListener<Region> error
				, OnSuccessListener<Region> success) {
			super(c, complete, error, success);
		}

		@Override
		protected List<Region> doInBackground(Void... params) {
			List<Region> list = new ArrayList<Region>();
			
			final String _url = settings.region();
			try {
				HttpRequestClient client = new HttpRequestClient(context);
				HttpResponseEntity response = client.getRequest(_url, getDefaultHeaders());
				statusCode = response.statusCode;
				
				if(response.success()) {
					// getString returns each element's JSON text, which RegionJSONParser then
					// parses into a Region.
					JSONArray array = new JSONArray(response.entity);
					RegionJSONParser parser = new RegionJSONParser();
					for (int i = 0; i < array.length(); i++) {
						 Region _r = parser.fromJSON(array.getString(i), Region.class);
						 list.add(_r);
					}
					
					if(latitude != null && longitude != null) {
						// sort regions by position
						Comparator<Region> sorter = new PositionUtil.PositionRegionSorter(new Position (longitude, latitude)); 
						Collections.sort(list, sorter);
					}
					
					return list;
				}
				// Reached only for a non-success response; the empty list is returned together
				// with the recorded errors.
				error(response.entity);
				
			} catch (JSONException e) {
				Log.e("lmd.RegionTask.doInBackground", "JSONException ", e);
				statusCode = ErrorType.GENERAL.status();
				error(e.getMessage());
			} catch (HttpResponseClientException e) {
				statusCode = e.statusCode();
				error(e.getMessage());
			}
			
			return list;
		}

		@Override
		protected void onPostExecute(List<Region> result) {
			if(successListen != null && errors == null) {
				successListen.onEvent(context, result);
			} else if(errorListen != null && errors != null) {
				errorListen.onEvent(context, 500, errors);
			}			
			if(complete != null) complete.onEvent(context);
		}
	}
	
	/**
	 * Holds copies of the region code, offer id and Offset taken from the outer instance when
	 * offer().get runs.
	 */
	class OfferTask extends DefaultTask<Offer> {
		private String offerCode;
		private String regionCode;
		private Offset offset;
		
		public OfferTask(Context c, OnCompletionListener<Offer> complete, OnErrorListener<Offer> error
				, OnSuccessListener<Offer> success, OnBackgroundTaskListener<Offer> b
				, OnPostTaskListener<Offer> p) {
			
			super(c, complete, error, success, b, p);
		}
		
		public void setOfferCode(String offerCode) {
			this.offerCode = offerCode;
		}
		
		public void offset(Offset offset) {
			this.offset = offset;
		}
		
		public void region(String r) {
			regionCode = r;
		}
		
		/**
		 * Always adds the build parameter. With the default Offset(0, 20) this adds skip=0 and
		 * limit=20, and offset(40, 20) gives skip=40 and limit=20. The region and offer id filters
		 * are added only for a non-empty code.
		 */
		private String appendQueryString(String url) {
			URLBuilder builder = URLBuilder.start(url);
			
			builder.query("build", API_LAST_BUILD_VERSION);

			if(offset != null) {
				builder.query("skip", offset.offset);
				builder.query("limit", offset.limit);
			}
		
			if(!TextUtils.isEmpty(regionCode)) 
				builder.filter("establishment.region", regionCode);
			if(!TextUtils.isEmpty(offerCode)) 
				builder.filter("_id", offerCode);
			return builder.build();
		}

		@Override
		protected List<Offer> doInBackground(Void... params) {
			// Runs on the worker thread before the request is sent.
			if(backgroundListener != null) backgroundListener.onEvent(context);
			List<Offer> list = new ArrayList<Offer>();
			
			try {
				final String _url = appendQueryString(settings.offer());
				
				HttpResponseEntity response = new HttpRequestClient(context).getRequest(_url, getDefaultHeaders());
				statusCode = response.statusCode;
				
				if(response.success()) {
					JSONable<Offer> parser = new OfferJSONParser();
					JSONArray array = new JSONArray(response.entity);
					for (int i = 0; i < array.length(); i++) {
						Offer o = parser.fromJSON(array.getString(i), Offer.class);
						list.add(o);
					}
					return list;
				}
				error(response.entity);
			} catch (JSONException e) {
				Log.e("lmd.OfferTask.doInBackground", "JSONException ", e);
				statusCode = ErrorType.GENERAL.status();
				error(e.getMessage());
			} catch(HttpResponseClientException e) {
				statusCode = e.statusCode();
				error(e.getMessage());
			}
			return list;
		}
		
		@Override
		protected void onPostExecute(List<Offer> result) {
			// Runs on the UI thread before the success or error listener, and receives the list
			// whether or not errors were recorded.
			if(postListener != null) {
				postListener.onEvent(context, result);
			}
			
			if(successListen != null && errors == null) {
				successListen.onEvent(context, result);
			} else if(errorListen != null && errors != null) {
				errorListen.onEvent(context, 500, errors);
			}			
			if(complete != null) complete.onEvent(context);
		}
	}
	
	
	/**
	 * Posts a new cart built from the offer's price and id, with check-in now and checkout days
	 * later, and returns the server's cart as a one-element list.
	 */
	class ShoppingCartTask extends DefaultTask<ShoppingCart> {
		private Offer offer;
		private int days;
		
		public ShoppingCartTask(Offer offer, int days, Context c, OnCompletionListener<ShoppingCart> complete, OnErrorListener<ShoppingCart> error
				, OnSuccessListener<ShoppingCart> success) {
			super(c, complete, error, success);
			this.offer = offer;
			this.days = days;
		}

		@Override
		protected List<ShoppingCart> doInBackground(Void... params) {
			try {
				List<ShoppingCart> list = new ArrayList<ShoppingCart>();
				
				ShoppingCart scRequest = new ShoppingCart();
				Item item = new Item();
				
				Calendar start = Calendar.getInstance();
				Calendar end = Calendar.getInstance();
				// Calendar.add rolls the date into the next month when needed: days = 3 on the
				// 30th of a 31-day month gives the 2nd of the next month, at the same time of day.
				end.add(Calendar.DAY_OF_MONTH, days);
				
				// The offer price is copied as given and is not multiplied by days.
				scRequest.setPrice(offer.getPrice());
				item.setDays(days);
				item.setOffer(offer.getId());
				item.setCheckin(start.getTime());
				item.setCheckout(end.getTime());
				
				scRequest.setItem(item);
				Log.d("lmd.ShoppingCartTask", item.toString());

				String body = new JSONSerializer<ShoppingCart>(scRequest).toJSON();
				Log.d("lmd.ShoppingCartTask", body);
				
				final String _url = settings.shoppingCart();
				HttpResponseEntity response = new HttpRequestClient(context).postRequest(_url, new StringEntity(body, "UTF-8"), getDefaultHeaders());
				statusCode = response.statusCode;
				
				if(response.success()) {
					ShoppingCartJSONParser parser = new ShoppingCartJSONParser();
					ShoppingCart scNew = parser.parser(response.entity);
					Log.d("lmd.ShoppingCartTask", scNew.toString());
					
					list.add(scNew);
					return list;
				}
				error(response.entity);
				return list;
			} catch (UnsupportedCharsetException e) {
				Log.e("lmd.ShoppingCartTask",e.getMessage(), e);
				statusCode = ErrorType.GENERAL.status();
				error(e.getMessage());
			} catch(HttpResponseClientException e) {
				statusCode = e.statusCode();
				error(e.getMessage());
			}
			
			// Reached only after a caught exception. errors is then non-null, so onPostExecute
			// calls the error listener instead of passing null to the success listener.
			return null;
		}

		@Override
		protected void onPostExecute(List<ShoppingCart> result) {
			if(successListen != null && errors == null) {
				successListen.onEvent(context, result);
			} else if(errorListen != null && errors != null) {
				errorListen.onEvent(context, 500, errors);
			}			
			if(complete != null) complete.onEvent(context);
		}
	}
	
	/**
	 * parse errors from {status:400, error:"erros messages"}
	 */
	@SuppressWarnings("unchecked")
	protected static Errors parseErrors(String entity, int statusCode) {
		// Every path that returns adds exactly one entry. A non-empty entity is read as a JSON
		// object and its "error" value is parsed as an Error. A null or empty entity gives
		// Error(statusCode, GENERAL message). Text that is not JSON, or JSON without "error",
		// raises a JSONException; for example, "Bad gateway" with status 502 becomes Error(502,
		// "Bad gateway").
		Errors errors = new Errors();
		//Response#getMessage(): JSON = {"error":"Bad request.","status":400}
		try {
			if(!TextUtils.isEmpty(entity)) {
				JSONObject jsonError = new JSONObject(entity);
				JSONable<Error> parser = new JSONSerializer<Error>();
				
				// The string value of "error" is itself handed to the serializer to be read as an
				// Error.
				Error err = parser.fromJSON(jsonError.getString("error"), Error.class);
				Log.d("lmd.parserError", err.toString());
				errors.getErrors().add(err);
			} else {
				errors.getErrors().add(new Error(statusCode, ErrorType.GENERAL.getMessage()));
			}
		} catch (JSONException e) {
			errors.getErrors().add(new Error(statusCode, entity));
		}
		
		return errors;
	}
	
}
