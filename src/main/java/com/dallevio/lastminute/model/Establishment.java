/*
 * Serializable bean for one hotel, filled either by EstablishmentJSONParser or through the
 * setters. It holds a nested Address plus a position, picture paths and info blocks. The getters
 * return the stored references themselves, so changes a caller makes to the lists also change the
 * establishment.
 */
package com.dallevio.lastminute.model;

import java.io.Serializable;
import java.util.List;

/**
 * A hotel. id is the API's id (establishments/{id}), code the hotel's code with its provider and
 * displayId the short id shown to people. Pictures are the photos' addresses relative to the API
 * base (e.g. "pictures/rio01-1.png").
 */
public class Establishment implements Serializable {

	/**
	 * Java's default serialization needs every field's type to be serializable as well, which is
	 * why Address and Info implement Serializable.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String code;
	private String displayId;
	private String name;
	private String description;
	private Address address;
	private Position position;
	private List<String> pictures;
	/**
	 * When parsed, each Info keeps the order it had in the JSON array.
	 */
	private List<Info> infos;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDisplayId() {
		return displayId;
	}

	public void setDisplayId(String displayId) {
		this.displayId = displayId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	public Position getPosition() {
		return position;
	}

	public void setPosition(Position position) {
		this.position = position;
	}

	/**
	 * Null on an establishment built by hand until setPictures is called; the parser always sets a
	 * list, which may be empty.
	 */
	public List<String> getPictures() {
		return pictures;
	}

	public void setPictures(List<String> pictures) {
		this.pictures = pictures;
	}

	public List<Info> getInfos() {
		return infos;
	}

	public void setInfos(List<Info> infos) {
		this.infos = infos;
	}

	/**
	 * Prints only id, code and name, so the toString output of Item and Offer, which embed the
	 * establishment, stays short.
	 */
	@Override
	public String toString() {
		return "Establishment [id=" + id + ", code=" + code + ", name=" + name + "]";
	}

	/**
	 * Street address of a hotel.
	 */
	public static class Address implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Every Address field is a String, so number keeps values such as "12A" or "s/n" exactly
		 * as received.
		 */
		private String streetName;
		private String number;
		private String neighborhood;
		private String city;
		private String state;

		public String getStreetName() {
			return streetName;
		}

		public void setStreetName(String streetName) {
			this.streetName = streetName;
		}

		public String getNumber() {
			return number;
		}

		public void setNumber(String number) {
			this.number = number;
		}

		public String getNeighborhood() {
			return neighborhood;
		}

		public void setNeighborhood(String neighborhood) {
			this.neighborhood = neighborhood;
		}

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public String getState() {
			return state;
		}

		public void setState(String state) {
			this.state = state;
		}
	}
}
