/*
 * Holds one transaction as bound from JSON, with the amount, currency and items sent, the amount,
 * currency, items and points that came back, plus who, where and when. Every field is private and
 * has no setter, so only the two enum getters write anything, and only to their own cache fields.
 * getTransactionType and getStatusCode turn raw integer codes into enum constants on their first
 * call and reuse that constant after.
 */
package com.nordavex.ptf.bopzy.dto;

import com.arellomobile.android.anlibsupport.json.JsonObject;
import com.nordavex.ptf.bopzy.enums.StatusCode;
import com.nordavex.ptf.bopzy.enums.TransactionType;

import java.util.Date;

@JsonObject(implicit = true)
public class Transaction {

	private int Id;
	private String TransactionType;
	private double Amount;
	private String Currency;
	private Date ClientTransactionTime;
	private Date HostTransactionTime;
	private Merchant Merchant;
	private Store Store;
	private TransactionItem[] Items;
	private double ResponseAmount;
	private String ResponseCurrency;
	private TransactionItem[] ResponseItems;
	private int ResponsePoints;
	private String Username;
	private int UserId;
	private int AccountId;
	private int Points;
	private int StatusCode;
	private int TransactionTypeId;

	/**
	 * Lazy caches for the enum getters. They are null only until the first call, because both
	 * lookups always return a constant.
	 */
	private StatusCode mStatusCode;
	private TransactionType mTransactionType;

	public int getId() {
		return Id;
	}

	public String getTransactionTypeString() {
		return TransactionType;
	}

	public double getAmount() {
		return Amount;
	}

	public String getCurrency() {
		return Currency;
	}

	public double getResponseAmount() {
		return ResponseAmount;
	}

	public String getResponseCurrency() {
		return ResponseCurrency;
	}

	public int getPoints() {
		return Points;
	}

	public int getResponsePoints() {
		return ResponsePoints;
	}

	public Date getClientTransactionTime() {
		return ClientTransactionTime;
	}

	public Date getHostTransactionTime() {
		return HostTransactionTime;
	}

	public Merchant getMerchant() {
		return Merchant;
	}

	public Store getStore() {
		return Store;
	}

	public int getAccountId() {
		return AccountId;
	}

	public int getUserId() {
		return UserId;
	}

	public String getUsername() {
		return Username;
	}

	/**
	 * Returns the array itself, so a caller writing into it changes this object too.
	 */
	public TransactionItem[] getItems() {
		return Items;
	}

	public TransactionItem[] getResponseItems() {
		return ResponseItems;
	}

	/**
	 * Built from TransactionTypeId, not from the TransactionType string: 1 gives STANDART, 2 gives
	 * REVERSAL, and 0 or any other value gives NONE.
	 */
	public TransactionType getTransactionType() {
		if (mTransactionType == null) {
			// fully qualified because the JSON field of the same name hides the enum
			mTransactionType = com.nordavex.ptf.bopzy.enums.TransactionType.newInstance(TransactionTypeId);
		}

		return mTransactionType;
	}

	/**
	 * An unknown code such as 150 gives UNDEFINED_FAIL, while a StatusCode left at the int default
	 * 0 gives SUCCESS.
	 */
	public StatusCode getStatusCode() {
		if (mStatusCode == null) {
			// fully qualified because the JSON field of the same name hides the enum
			mStatusCode = com.nordavex.ptf.bopzy.enums.StatusCode.newInstance(StatusCode);
		}

		return mStatusCode;

	}

}
