package com.dalvevia.app.bean;

/**
 * The little-fish product as far as the "where is the money" screen needs it: its id.
 */
public class LittleFishBean extends BaseBean {

	/**
	 * 0 until it is set.
	 */
	private int productId;

	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

}
