package com.dallevio.lastminute.util;

/**
 * Um objeto que pode ser transformado de/para o formato JSON.
 *
 */
public interface JSONable<T> {

	public String toJSON();
	/**
	 * TicketJSONParser ignores clazz and returns null for malformed input, so callers must handle
	 * null.
	 */
	public T fromJSON(String src, Class<T> clazz);
	
}
