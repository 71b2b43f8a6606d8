package com.dalvevia.app.receiverbean;

import java.io.Serializable;

/**
 * 一个键值对及其在列表中的位置
 */
public class MapReceiver implements Serializable {

	private static final long serialVersionUID = 1L;

	private int index;

	private String key;

	private String value;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
