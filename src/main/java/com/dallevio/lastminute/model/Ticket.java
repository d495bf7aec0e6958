package com.dallevio.lastminute.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Serializable ticket model. The offer, provider and sourceCode accessors read and write the first
 * item in the item list, not fields of the ticket.
 */
public class Ticket implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private CreditCard creditCard;
	private Date created;
	private Date lastModified;
	private String oAuthToken;
	private List<Item> items;
	private double price;
	private String userEmail;
	private Status status;
	private ShoppingCart shoppingCart;
	private List<Commission> commissions;

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public CreditCard getCreditCard() {
		return this.creditCard;
	}

	public void setCreditCard(CreditCard creditCard) {
		this.creditCard = creditCard;
	}
	
	/**
	 * Retorna o campo 'offer' do item deste ticket
	 * @return
	 */
	public String getOffer() {
		Item item = this.getItem();
		return item == null ? null : item.getOffer();
	}
	
	/**
	 * Utiliza este metodo para setar o campo 'offer' do item deste ticket
	 * @param offer
	 */
	public void setOffer(String offer) {
		Item item = getNullSafeItem();
		item.setOffer(offer);
	}

	/**
	 * Retorna o primeiro item deste ticket, ou null. Tickets podem ter varios
	 * itens, veja o metodo {@link #getItems()}
	 * 
	 * @return
	 */
	public Item getItem() {
		// Returns null when there are no items and never adds one. Use getNullSafeItem when a
		// write must land somewhere.
		List<Item> items = getItems();
		Item item = null;
		if (items.size() != 0) {
			item = items.get(0);
		}
		return item;
	}
	
	/**
	 * On an empty list this creates a blank Item and stores it as item 0, so even a read through
	 * this method adds an item.
	 */
	public Item getNullSafeItem() {
		List<Item> items = getItems();
		Item item = null;
		if (items.size() == 0) {
			item = new Item();
			items.add(item);
		} else {
			item = items.get(0);
		}
		return item;
	}

	/**
	 * Define o primeiro item deste ticket. Tickets podem ter varios itens,
	 * veja o metodo {@link #setItems(List)}
	 * 
	 * @param item
	 */
	public void setItem(Item item) {
		// Appends when the list is empty, otherwise replaces element 0. Later items are left
		// untouched.
		List<Item> items = getItems();
		if (items.size() == 0) {
			items.add(item);
		} else {
			items.set(0, item);
		}
	}

	public Date getCreated() {
		return this.created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public Date getLastModified() {
		return this.lastModified;
	}

	public void setLastModified(Date timestamp) {
		this.lastModified = timestamp;
	}

	public String getOAuthToken() {
		return oAuthToken;
	}

	public void setOAuthToken(String oAuthToken) {
		this.oAuthToken = oAuthToken;
	}

	/**
	 * Never returns null. A null or empty list is swapped for a new ArrayList, so an empty list
	 * passed to setItems is dropped, and later additions do not reach the caller's list.
	 */
	public List<Item> getItems() {
		if (items == null || items.size() == 0) {
			items = new ArrayList<Item>();
		}
		return items;
	}

	public void setItems(List<Item> items) {
		this.items = items;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}
	
	/**
	 * Retorna o provider do item deste ticket
	 * @return
	 */
	public String getProvider() {
		Item item = this.getItem();
		return item == null ? null : item.getProvider();
	}
	
	/**
	 * Utiliza este metodo para setar o campo 'provider' do item deste ticket
	 * @param provider
	 */
	public void setProvider(String provider) {
		Item item = getNullSafeItem();
		item.setProvider(provider);
	}
	
	/**
	 * Retorna o sourceCode do item deste ticket
	 * @return
	 */
	public String getSourceCode() {
		Item item = this.getItem();
		return item == null ? null : item.getSourceCode();
	}
	
	/**
	 * Utiliza este metodo para setar o campo sourceCode do item deste ticket
	 * @param sourceCode
	 */
	public void setSourceCode(String sourceCode) {
		Item item = getNullSafeItem();
		item.setSourceCode(sourceCode);
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public ShoppingCart getShoppingCart() {
		return shoppingCart;
	}

	public void setShoppingCart(ShoppingCart shoppingCart) {
		this.shoppingCart = shoppingCart;
	}

	/**
	 * Adiciona um registro de comissao
	 * 
	 * @param commission
	 */
	public void addCommission(Commission commission) {
		// The list is created on the first add, so getCommissions returns null until then.
		if (commissions == null) {
			commissions = new ArrayList<Commission>();
		}
		commissions.add(commission);
	}

	/**
	 * Retorna o email das pessoas que tiveram participacao neste ticket e seus
	 * devidos valores
	 * 
	 * @return
	 */
	public List<Commission> getCommissions() {
		return commissions;
	}

	/**
	 * Status possiveis de um ticket.
	 * 
	 */
	public enum Status {
		UNKNOWN, WAITING_PAYMENT, SUCCESS, ERROR, CANCELLED, PAYMENT_FAILURE;

		/**
		 * Matching ignores case. A null or unrecognised name yields UNKNOWN instead of throwing,
		 * so an unexpected server value still parses.
		 */
		public static Status getByName(String statusName) {
			for (Status status : Status.values()) {
				if (status.name().equalsIgnoreCase(statusName)) {
					return status;
				}
			}
			return UNKNOWN;
		}
	}

	/**
	 * Armazena o valor de uma comissao para um ingre&ccedil;o espec&iacute;fico.
	 * 
	 */
	public static class Commission implements Serializable {
		private String email;
		private double value;

		public Commission(String email, double value) {
			super();
			this.email = email;
			this.value = value;
		}

		public String getEmail() {
			return email;
		}

		public double getValue() {
			return value;
		}
	}

	
	@Override
	public String toString() {
		// Covers every field except commissions.
		return "Ticket [id=" + this.id + ", creditCard=" + this.creditCard
				+ ", created=" + this.created + ", lastModified="
				+ this.lastModified + ", oAuthToken=" + this.oAuthToken
				+ ", userEmail=" + this.userEmail + ", items="
				+ this.items + ", price=" + this.price + ", status="
				+ this.status + ", shoppingCart=" + this.shoppingCart + "]";
	}
	
	public static class TicketConfirmPayment {
		public String type;
		public String transactionId;
		public String flag;
		public String mask;
		public String provider;
	}
	

}
