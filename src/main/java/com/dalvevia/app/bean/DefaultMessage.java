/*
 * Holds the common reply of a request: a success flag and a message to show.
 */
package com.dalvevia.app.bean;

/**
 * 通用的应答：是否成功与提示信息
 */
public class DefaultMessage extends BaseBean {

	private boolean result;

	private String message;

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
