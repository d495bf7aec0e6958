package com.dallevio.lastminute.model;

import java.io.Serializable;

/**
 * A city or area that has offers. Lists of regions show toString, the region's name.
 */
public class Region implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String name;
	private Position position;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Position getPosition() {
		return position;
	}

	public void setPosition(Position position) {
		this.position = position;
	}

	@Override
	public String toString() {
		return name;
	}
}
