package com.dalvevia.app.bean;

/**
 * Answer of the card BIN lookup: the code of the bank that issued the card.
 */
public class BankBinInfoBean extends BaseBean {

	private String bankCode;
	private String message;
	private boolean result;

	public String getBankCode() {
		return bankCode;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

}
