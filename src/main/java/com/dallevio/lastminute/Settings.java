package com.dallevio.lastminute;

/**
 * The LastMinute API's URLs. The base is read on every call from the System property
 * "lastminute.url" (e.g. "http://127.0.0.1:8080/"), http://localhost:8080/ when unset.
 */
public class Settings {

	private String base() {
		return System.getProperty("lastminute.url", "http://localhost:8080/");
	}

	public String region() {
		return base() + "regions";
	}

	public String offer() {
		return base() + "offers";
	}

	public String establishment(String id) {
		return base() + "establishments/" + id;
	}

	public String shoppingCart() {
		return base() + "shoppingcarts";
	}

	public String checkout() {
		return base() + "checkout";
	}

	public String checkoutCommit(String ticketId) {
		return base() + "checkout/" + ticketId + "/commit";
	}

	public String picture(String path) {
		return base() + path;
	}
}
