package com.dallevio.lastminute.model;

import java.io.Serializable;
import java.util.List;

/**
 * One block of an establishment's information: a title and its lines of details.
 */
public class Info implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private List<String> details;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<String> getDetails() {
		return details;
	}

	public void setDetails(List<String> details) {
		this.details = details;
	}
}
