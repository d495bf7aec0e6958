/*
 * Serializes an order into the JSON body of a create-transaction request. Callers fill the public
 * fields directly and then call json(). That method adds fixed values such as the accepted
 * contract, one installment and BRL currency, and adds the product, split, card and buyer sections
 * only for non-null fields. A JSONException is logged, and the partly built object is still
 * returned as text.
 */
package com.dallevio.bcash.checkout.util;

import android.util.Log;

import com.dallevio.bcash.checkout.BCashCheckoutProduct;
import com.dallevio.bcash.checkout.BCashCheckoutService;
import com.dallevio.bcash.checkout.model.BCashCheckoutAddress;
import com.dallevio.bcash.checkout.model.BCashCheckoutBuyer;
import com.dallevio.bcash.checkout.model.BCashCheckoutCreditCard;
import com.dallevio.bcash.checkout.model.BCashCheckoutDependentTransaction;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BCashCheckoutJSONAdapter {

	public String sellerMail;
	public double freight;
	public String freightType;
	/**
	 * Split payments; null omits dependentTransactions, while an empty array sends an empty list.
	 */
	public BCashCheckoutDependentTransaction[] transactions;
	public List<BCashCheckoutProduct> products;
	public BCashCheckoutService service;
	public BCashCheckoutCreditCard ccard;
	public BCashCheckoutBuyer buyer;

	public BCashCheckoutJSONAdapter() {

	}

	public String json() {

		JSONObject object = new JSONObject();

		try {
			object.put("sellerMail", sellerMail);
			object.put("viewedContract", "S");
			// org.json's put removes a key whose value is null, so these null entries leave no key
			// in the output.
			object.put("idTransaction", null);
			object.put("transactionKey", null);
			object.put("origin", null);
			object.put("orderId", null);
			object.put("free", null);
			
			// Freight is sent only when a type is set; a freight amount without freightType is
			// omitted.
			if (freightType != null) {
				object.put("freight", freight);
				object.put("freightType", freightType);
			}
			object.put("discount", null);
			object.put("addition", null);
			object.put("urlReturn", null);
			object.put("urlNotification", null);
			// Installments are fixed at one whatever card is given.
			object.put("installments", 1);
			object.put("campaignId", null);
			object.put("platformId", null);
			object.put("currency", "BRL");
			object.put("lomadee", null);
			object.put("idAdvertiser", null);
			object.put("acceptedContract", "S");

			// products
			if(service != null) {
				// generates products
				JSONArray products = new JSONArray();
				// A service becomes a one-element products array.
				JSONObject _prod = new JSONObject();

				_prod.put("code", service.getCode());
				_prod.put("description", service.getServiceDescription());
				_prod.put("amount", service.getAmount());
				_prod.put("value", service.getValue());
				_prod.put("extraDescription", service.getExtraDescription());

				products.put(_prod);

				object.put("products", products);
			}

			// This block runs after the service block and replaces its products array, so a
			// non-empty product list wins over the service, while an empty list leaves the service
			// entry in place.
			if(this.products != null && this.products.size() > 0) {

				JSONArray products = new JSONArray();
				for (BCashCheckoutProduct product : this.products) {
					JSONObject _prod = new JSONObject();

					_prod.put("code", product.getCode());
					_prod.put("description", product.getServiceDescription());
					_prod.put("amount", product.getAmount());
					_prod.put("value", product.getValue());
					_prod.put("extraDescription", product.getExtraDescription());

					products.put(_prod);
				}

				object.put("products", products);
			}

			// dependent transactions
			if(this.transactions != null) {
				JSONArray transactionsArray = new JSONArray();
				// Each split is sent as an email and value pair, in array order.
				for (BCashCheckoutDependentTransaction t : transactions) {
					JSONObject _transaction = new JSONObject();
					_transaction.put("email", t.getEmail());
					_transaction.put("value", t.getValue());

					transactionsArray.put(_transaction);
				}

				object.put("dependentTransactions", transactionsArray);
			}

			// payment select
			if(this.ccard != null) {
				JSONObject _ccard = new JSONObject();
				_ccard.put("number", ccard.getNumber());
				_ccard.put("maturityMonth", ccard.getMaturityMonth());
				_ccard.put("maturityYear", ccard.getMaturityYear());
				_ccard.put("securityCode", ccard.getSecurityCode());
				_ccard.put("holder", ccard.getHolder());
				// The flag's enum constant name, not its label, is sent here, while paymentMethod
				// below carries its numeric code, for example 1 for Visa; with the Impl class,
				// getFlag may detect the brand from the number.
				_ccard.put("flag", ccard.getFlag().name());

				object.put("creditCard", _ccard);


				JSONObject _paymentMethod = new JSONObject();
				_paymentMethod.put("code", ccard.getFlag().getCode());

				object.put("paymentMethod", _paymentMethod);
			}

			// buyer data
			if(this.buyer != null) {
				JSONObject _buyer = new JSONObject();
				_buyer.put("mail", buyer.getEmail());
				_buyer.put("name", buyer.getName());
				_buyer.put("cpf", buyer.getCPF());
				_buyer.put("phone", buyer.getPhone());
				_buyer.put("cellPhone", buyer.getCellPhone());
				_buyer.put("gender", buyer.getGender());
				_buyer.put("birthDate", buyer.getBirthDate());
				_buyer.put("issueRgDate", buyer.getIssueRgDate());
				_buyer.put("organConsignorRg", buyer.getOrganConsignorRg());
				_buyer.put("stateConsignorRg", buyer.getStateConsignorRg());

				// address
				if(buyer.getAddress() != null) {
					JSONObject _address = new JSONObject();
					BCashCheckoutAddress address = buyer.getAddress();
					_address.put("address", address.getAddress());
					_address.put("number", address.getNumber());
					_address.put("complement", address.getComplement());
					_address.put("neighborhood", address.getNeighborhood());
					_address.put("city", address.getCity());
					_address.put("state", address.getState());
					_address.put("zipCode", address.getZipcode());

					_buyer.put("address", _address);
				}

				object.put("buyer", _buyer);
			}

		} catch (JSONException e) {
			Log.e("BCCheckout.JSON", "error", e);
		}

		// Returned even after a JSONException, so the text may lack every section after the
		// failing put.
		return object.toString();
	}
}
