/*
 * One line item of a transaction, bound from JSON and exposed only through getters. It carries a
 * description, SKU, category, type, a free-form data string, and an integer price and quantity.
 */
package com.nordavex.ptf.bopzy.dto;

import com.arellomobile.android.anlibsupport.json.JsonObject;

@JsonObject(implicit = true)
public class TransactionItem {
	private int Id;
	private String AccountNumber;
	private String Description;
	private int Price;
	private String SkuCode;
	private String Category;
	private String Type;
	private String Data;
	private int Quantity;

	public int getId() {
		return Id;
	}

	public String getAccountNumber() {
		return AccountNumber;
	}

	public String getDescription() {
		return Description;
	}

	public int getPrice() {
		return Price;
	}

	public String getSkuCode() {
		return SkuCode;
	}

	public String getCategory() {
		return Category;
	}

	public String getType() {
		return Type;
	}

	public String getData() {
		return Data;
	}

	public int getQuantity() {
		return Quantity;
	}

}
