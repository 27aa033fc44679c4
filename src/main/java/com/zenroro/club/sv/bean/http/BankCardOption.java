/*
 * Pairs a bank code with a bank name; getValue returns the code, while getText and toString both
 * return the name.
 */
package com.zenroro.club.sv.bean.http;

public class BankCardOption {

	private String bankCode = "";
	private String bankName = "";

	public BankCardOption() {
		bankCode = "";
		bankName = "";
	}

	/**
	 * Null arguments are stored as given, unlike the empty-string defaults.
	 */
	public BankCardOption(final String bankCode, final String bankName) {
		this.bankCode = bankCode;
		this.bankName = bankName;
	}

	public String getValue() {
		return bankCode;
	}

	public String getText() {
		return bankName;
	}

	@Override
	public String toString() {
		return bankName;
	}
}
