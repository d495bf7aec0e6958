/*
 * Sends deal requests and routes their outcomes to one observer per request type, keeping
 * successful results in an in-memory cache keyed by the type's key. exec either replays a cached
 * result to the registered observer or hands off to the type, which wires in the listeners built
 * by callBack, ticketCallback and onErrorListener. The cache and the observer map are shared by
 * all types. An observer should be registered before exec, because a result or cache hit with no
 * observer registered is dropped.
 */
package br.com.lorleno.hotelasap.client;

import android.content.ContentValues;
import android.content.Context;

import br.com.lorleno.hotelasap.application.Observer;
import br.com.lorleno.hotelasap.data.provider.HotelAsapContent;

import com.dallevio.lastminute.LastMinuteListener;
import com.dallevio.lastminute.model.Errors;
import com.dallevio.lastminute.model.Ticket;
import com.dallevio.lastminute.util.JSONSerializer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LastMinuteDealClient {
	
	/**
	 * Values are ArrayList copies of each result list, stored under LastMinuteDealType.getKey().
	 */
	private HashMap<String, Serializable> cacheInMemory;
	
	/**
	 * Holds at most one observer per type, so a second registration replaces the first.
	 */
	private HashMap<LastMinuteDealType, Observer> callbacks;
	
	private Context context;

	public LastMinuteDealClient(Context ctx){
		this.context = ctx;
		this.cacheInMemory = new HashMap<String, Serializable>();
		this.callbacks = new HashMap<LastMinuteDealType, Observer>();
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public LastMinuteListener.OnSuccessListener callBack(final LastMinuteDealType constant) {
		return new LastMinuteListener.OnSuccessListener() {
			@Override
			public void onEvent(Context context, List result) {
				ArrayList list = new ArrayList(result);
				// Removal comes first so that a type whose cache() is false clears any entry left
				// under its key instead of keeping an older result.
				cacheInMemory.remove(constant.getKey());
				if (constant.cache()) {
					cacheInMemory.put(constant.getKey(), list);
				}
				
				Observer observer = callbacks.get(constant);
				// Without an observer the result is still cached but nobody is notified.
				if (observer != null) {
					observer.callback(list);
				}
			}
		};
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public LastMinuteListener.OnSuccessListener<Ticket> ticketCallback(final LastMinuteDealType constant) {
		return new LastMinuteListener.OnSuccessListener<Ticket>() {
		
			@Override
			public void onEvent(Context context, java.util.List<Ticket> tickets) {
				
				// Runs the generic path (cache and notify) first, then stores the first ticket
				// through the content provider.
				callBack(constant).onEvent(context, tickets);
                                                                
				// Needs at least one ticket; an empty list throws IndexOutOfBoundsException after
				// the observer has already been called.
				Ticket ticketModel = tickets.get(0);
                final String json = new JSONSerializer<Ticket>(ticketModel).toJSON();
                ContentValues values = new ContentValues();
                values.put(HotelAsapContent.Ticket.Columns.JSON.getName(), json);
                values.put(HotelAsapContent.Ticket.Columns.NUMBER.getName(), ticketModel.getSourceCode());
                getContext().getContentResolver().insert(HotelAsapContent.Ticket.CONTENT_URI, values);                                
			}
		};
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public LastMinuteListener.OnErrorListener onErrorListener(final LastMinuteDealType constant) {
		return new LastMinuteListener.OnErrorListener() {
			@Override
			public void onEvent(Context ctx, int type, Errors errors) {
				// Errors reach the same observer that would have received the success result for
				// this type.
				Observer observer = callbacks.get(constant);
				if (observer != null) {
					observer.error(ctx, errors);
				}
			}
		};
	}
	
	public void registerObserver(LastMinuteDealType constant, Observer observer){
		this.callbacks.put(constant, observer);
	}
	
	public void unRegisterObserver(LastMinuteDealType constant){
		this.callbacks.remove(constant);
	}
	
	public void exec(LastMinuteDealType constant, Object... params){
		// A cache hit is per type, not per parameters: a second OFFERS call with a different
		// Region still gets the first OFFERS list, with no new request.
		if(constant.cache() && this.cacheInMemory.containsKey(constant.getKey())){
			Observer observer = this.callbacks.get(constant);
			if(observer != null){
				observer.callback(this.cacheInMemory.get(constant.getKey()));
			}
		}else{
			constant.exec(this, params);
		}
	}
	
	public Serializable getCache(String key){
		// Returns null when nothing is cached under the key.
		return this.cacheInMemory.get(key);
	}
	
	public Context getContext() {
		return this.context;
	}
}
