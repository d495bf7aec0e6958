package com.dallevio.lastminute.model;

import java.io.Serializable;

/**
 * A nightly price for a room at an establishment. An offer is discounted when its old price is
 * above its price.
 */
public class Offer implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private Establishment establishment;
	private double price;
	private double oldPrice;
	private boolean lastMinute;
	private NegotiationType negotiationType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Establishment getEstablishment() {
		return establishment;
	}

	public void setEstablishment(Establishment establishment) {
		this.establishment = establishment;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getOldPrice() {
		return oldPrice;
	}

	public void setOldPrice(double oldPrice) {
		this.oldPrice = oldPrice;
	}

	public boolean isLastMinute() {
		return lastMinute;
	}

	public void setLastMinute(boolean lastMinute) {
		this.lastMinute = lastMinute;
	}

	public NegotiationType getNegotiationType() {
		return negotiationType;
	}

	public void setNegotiationType(NegotiationType negotiationType) {
		this.negotiationType = negotiationType;
	}

	/**
	 * The discount in whole percent of the old price, e.g. 300 down to 210 gives 30. 0 when the
	 * old price is not above the price.
	 */
	public int getDiscount() {
		if (oldPrice <= price) {
			return 0;
		}
		return (int) Math.round((oldPrice - price) * 100 / oldPrice);
	}

	@Override
	public String toString() {
		return "Offer [id=" + id + ", price=" + price + ", oldPrice=" + oldPrice + ", lastMinute="
				+ lastMinute + ", negotiationType=" + negotiationType + ", establishment="
				+ establishment + "]";
	}

	/**
	 * How a reservation is paid: at the hotel with the credit card as guarantee, or now through
	 * BCash.
	 */
	public enum NegotiationType {
		PAYMENT_HOTEL_WITH_GUARANTEE, PAYMENT_BCASH
	}
}
