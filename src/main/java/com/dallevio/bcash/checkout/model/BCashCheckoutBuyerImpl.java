/*
 * Mutable bean filled through its setters, which store values as given with no format checks on
 * CPF, e-mail or phones. The five remaining interface getters are hard-wired to return null, so
 * any code that reads them must handle null.
 */
package com.dallevio.bcash.checkout.model;

import java.util.Date;

/**
 * The buyer as the app knows it: name, CPF, e-mail, phones and gender. The app collects no
 * address, birth date or RG data, so those are sent empty.
 */
public class BCashCheckoutBuyerImpl implements BCashCheckoutBuyer {

	/**
	 * Fixed at 1 so that serialized buyers stay readable by this class as long as its fields keep
	 * their names and types.
	 */
	private static final long serialVersionUID = 1L;

	private String cpf;
	private String phone;
	private String cellPhone;
	private String email;
	private String name;
	private String gender;

	@Override
	public String getCPF() {
		return cpf;
	}

	public void setCPF(String cpf) {
		this.cpf = cpf;
	}

	@Override
	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	@Override
	public String getCellPhone() {
		return cellPhone;
	}

	public void setCellPhone(String cellPhone) {
		this.cellPhone = cellPhone;
	}

	@Override
	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	/**
	 * Always null, so code that reads the buyer's address must check for null before calling its
	 * getters.
	 */
	@Override
	public BCashCheckoutAddress getAddress() {
		return null;
	}

	@Override
	public Date getBirthDate() {
		return null;
	}

	@Override
	public Date getIssueRgDate() {
		return null;
	}

	@Override
	public String getOrganConsignorRg() {
		return null;
	}

	@Override
	public String getStateConsignorRg() {
		return null;
	}

	/**
	 * Lists only the six stored fields; the address, dates and RG data are left out because they
	 * are always null.
	 */
	@Override
	public String toString() {
		return "BCashCheckoutBuyerImpl [name=" + name + ", email=" + email + ", cpf=" + cpf
				+ ", phone=" + phone + ", cellPhone=" + cellPhone + ", gender=" + gender + "]";
	}
}
