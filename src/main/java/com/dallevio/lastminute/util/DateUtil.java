package com.dallevio.lastminute.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

	/**
	 * ISO 8601 with milliseconds and zone, as the API writes its {"$date": ...} values, e.g.
	 * "2013-10-25T14:30:00.000Z".
	 */
	public static final String ISO_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";

	/**
	 * A new format on each call (DateFormat is not thread-safe). It writes UTC and reads any zone.
	 */
	public static DateFormat getISODate() {
		DateFormat df = new SimpleDateFormat(ISO_FORMAT, Locale.US);
		df.setTimeZone(TimeZone.getTimeZone("UTC"));
		return df;
	}
}
