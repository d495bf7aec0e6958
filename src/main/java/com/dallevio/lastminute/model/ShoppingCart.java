package com.dallevio.lastminute.model;

import java.io.Serializable;

/**
 * A cart holding one item. The server fills id and the prices when it creates the cart.
 */
public class ShoppingCart implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private double price;
	private Item item;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public Item getItem() {
		return item;
	}

	public void setItem(Item item) {
		this.item = item;
	}

	@Override
	public String toString() {
		return "ShoppingCart [id=" + id + ", price=" + price + ", item=" + item + "]";
	}
}
