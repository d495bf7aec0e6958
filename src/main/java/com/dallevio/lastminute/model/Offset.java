package com.dallevio.lastminute.model;

/**
 * A page of a list: offset items skipped, at most limit items returned.
 */
public class Offset {

	public int offset;
	public int limit;

	public Offset(int offset, int limit) {
		this.offset = offset;
		this.limit = limit;
	}
}
