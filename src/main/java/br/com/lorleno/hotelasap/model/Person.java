/*
 * A plain bean that Gson writes and reads field by field: toJson and fromJSon use the field names
 * as JSON keys, so renaming a field stops old JSON from filling it.
 */
package br.com.lorleno.hotelasap.model;

import br.com.lorleno.hotelasap.activity.PersonDataActivity.Gender;

import com.google.gson.Gson;

/**
 * The guest, kept as JSON in SecurePreferences under "person". A blank Person is MASCULINO, the
 * first entry of the gender spinner.
 */
public class Person {

	private String name;
	private String document;
	private String email;
	private String telefone;
	/**
	 * A JSON without gender keeps MASCULINO, since Gson builds Person through its no-argument
	 * constructor, which runs this initializer.
	 */
	private Gender gender = Gender.MASCULINO;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDocument() {
		return document;
	}

	public void setDocument(String document) {
		this.document = document;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getTelefone() {
		return telefone;
	}

	public void setTelefone(String telefone) {
		this.telefone = telefone;
	}

	public Gender getGender() {
		return gender;
	}

	public void setGender(Gender gender) {
		this.gender = gender;
	}

	public String toJson() {
		return new Gson().toJson(this);
	}

	/**
	 * Gson returns null for a null or empty string, so callers must check the result.
	 */
	public static Person fromJSon(String json) {
		return new Gson().fromJson(json, Person.class);
	}
}
