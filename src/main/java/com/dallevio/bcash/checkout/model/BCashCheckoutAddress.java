/*
 * Getters only, and every field is a String, including number and zipcode, so leading zeros
 * survive. It extends Serializable, so implementations can be serialized along with the objects
 * that hold them.
 */
package com.dallevio.bcash.checkout.model;

import java.io.Serializable;

/**
 * The buyer's address, as BCashCheckoutJSONAdapter sends it.
 */
public interface BCashCheckoutAddress extends Serializable {

	public String getAddress();
	public String getNumber();
	public String getComplement();
	public String getNeighborhood();
	public String getCity();
	public String getState();
	public String getZipcode();
}
