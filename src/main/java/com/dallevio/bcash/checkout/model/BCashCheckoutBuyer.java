/*
 * Read-only contract for a buyer's identity, contact, address and ID-document data; the JSON
 * adapter copies every getter into the request's "buyer" object.
 */
package com.dallevio.bcash.checkout.model;

import java.io.Serializable;
import java.util.Date;

public interface BCashCheckoutBuyer extends Serializable {

	public String getCPF();
	public String getCellPhone();
	public String getPhone();
	public String getEmail();
	public String getName();
	public BCashCheckoutAddress getAddress();
	public Date getBirthDate();
	public String getGender();
	public Date getIssueRgDate();
	public String getOrganConsignorRg();
	public String getStateConsignorRg();
}
