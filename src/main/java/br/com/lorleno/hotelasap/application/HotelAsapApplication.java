/*
 * Application subclass that starts crash reporting, then builds one deal client and one analytics
 * manager that callers share for the life of the process through the two getters.
 */
package br.com.lorleno.hotelasap.application;

import android.app.Application;

import br.com.lorleno.hotelasap.analytics.GoogleAnalyticsManager;
import br.com.lorleno.hotelasap.client.LastMinuteDealClient;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(formKey = "")
public class HotelAsapApplication extends Application {

	private LastMinuteDealClient webClient;
	
	private GoogleAnalyticsManager analyticsManager;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Runs before the two constructors below, so a crash inside them can already be reported.
		ACRA.init(this);
		webClient = new LastMinuteDealClient(this);
		analyticsManager = new GoogleAnalyticsManager(this);
	}
	
	public LastMinuteDealClient getWebClient(){
		return webClient;
	}
	
	public GoogleAnalyticsManager getAnalyticsManager() {
		return analyticsManager;
	}
	
}
