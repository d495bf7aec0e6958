package com.dallevio.lastminute.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Maps any model to and from JSON through Gson. Dates are written in DateUtil's ISO format, so
 * they keep their milliseconds whatever the locale.
 */
public class JSONSerializer<T> implements JSONable<T> {

	private T object;

	public JSONSerializer() {
	}

	public JSONSerializer(T object) {
		this.object = object;
	}

	@Override
	public String toJSON() {
		return gson().toJson(object);
	}

	@Override
	public T fromJSON(String src, Class<T> clazz) {
		return gson().fromJson(src, clazz);
	}

	private static Gson gson() {
		return new GsonBuilder().setDateFormat(DateUtil.ISO_FORMAT).create();
	}
}
