/*
 * Serializable bean for one reservation line, filled through its setters. offer holds only the
 * offer's id as a string, while establishment is the full object. None of the setters checks a
 * value against another, so days, checkin and checkout are not compared, and price is not
 * recomputed from priceBeforeTaxes and taxes. Whoever fills an item sets all related fields, e.g.
 * 400.0 before taxes plus 40.0 taxes gives 440.0.
 */
package com.dallevio.lastminute.model;

import java.io.Serializable;
import java.util.Date;

/**
 * One reservation line of a shopping cart or ticket: the offer's id, its establishment, the
 * nights and their prices. price is the total, priceBeforeTaxes plus taxes.
 */
public class Item implements Serializable {

	/**
	 * Fixed at 1 so that serialized items stay readable by this class as long as the fields are
	 * unchanged; Establishment and the enum field also serialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The item's own id, separate from offer, which is the id of the offer being booked.
	 */
	private String id;
	private String offer;
	private Establishment establishment;
	private Offer.NegotiationType negotiationType;
	private int days;
	/**
	 * Date objects can be changed in place, and the getters return the stored objects, so changes
	 * a caller makes to them alter the item.
	 */
	private Date checkin;
	private Date checkout;
	/**
	 * Doubles, so sums such as priceBeforeTaxes + taxes can carry binary rounding, e.g. 0.1 + 0.2
	 * gives 0.30000000000000004.
	 */
	private double priceBeforeTaxes;
	private double taxes;
	private double price;
	private String provider;
	private String sourceCode;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOffer() {
		return offer;
	}

	public void setOffer(String offer) {
		this.offer = offer;
	}

	public Establishment getEstablishment() {
		return establishment;
	}

	public void setEstablishment(Establishment establishment) {
		this.establishment = establishment;
	}

	public Offer.NegotiationType getNegotiationType() {
		return negotiationType;
	}

	public void setNegotiationType(Offer.NegotiationType negotiationType) {
		this.negotiationType = negotiationType;
	}

	public int getDays() {
		return days;
	}

	public void setDays(int days) {
		this.days = days;
	}

	public Date getCheckin() {
		return checkin;
	}

	public void setCheckin(Date checkin) {
		this.checkin = checkin;
	}

	public Date getCheckout() {
		return checkout;
	}

	public void setCheckout(Date checkout) {
		this.checkout = checkout;
	}

	public double getPriceBeforeTaxes() {
		return priceBeforeTaxes;
	}

	public void setPriceBeforeTaxes(double priceBeforeTaxes) {
		this.priceBeforeTaxes = priceBeforeTaxes;
	}

	public double getTaxes() {
		return taxes;
	}

	public void setTaxes(double taxes) {
		this.taxes = taxes;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public String getSourceCode() {
		return sourceCode;
	}

	public void setSourceCode(String sourceCode) {
		this.sourceCode = sourceCode;
	}

	/**
	 * Ends with the establishment, whose own toString prints only its id, code and name.
	 */
	@Override
	public String toString() {
		return "Item [id=" + id + ", offer=" + offer + ", negotiationType=" + negotiationType
				+ ", days=" + days + ", checkin=" + checkin + ", checkout=" + checkout
				+ ", priceBeforeTaxes=" + priceBeforeTaxes + ", taxes=" + taxes + ", price="
				+ price + ", provider=" + provider + ", sourceCode=" + sourceCode
				+ ", establishment=" + establishment + "]";
	}
}
