/*
 * Plain data holder, marked as an HTTPReceiver, for one product record: a product id and category
 * type kept as ints, and interest and money values kept as Strings. Each field has a getter and
 * setter that store and return the value with no checks or conversion.
 */
package com.dalvevia.app.receiverbean;

import com.lorbevel.lib.http.HTTPReceiver;

public class UserBigFishReceiver implements HTTPReceiver {
	private int  productId;
	/**
	 * The interest and money amounts stay as text, so any parsing, rounding or arithmetic is left
	 * to the code that reads them.
	 */
	private String diyInterest ;
	private String  expectedInterest ;
	private String lockedMoney ;
	private String diyMoney ;
	public int getProductId() {
		return productId;
	}
	public void setProductId(int productId) {
		this.productId = productId;
	}
	
	private int categoryType;
	public String getDiyInterest() {
		return diyInterest;
	}
	public void setDiyInterest(String diyInterest) {
		this.diyInterest = diyInterest;
	}
	public String getExpectedInterest() {
		return expectedInterest;
	}
	public void setExpectedInterest(String expectedInterest) {
		this.expectedInterest = expectedInterest;
	}
	public String getLockedMoney() {
		return lockedMoney;
	}
	public void setLockedMoney(String lockedMoney) {
		this.lockedMoney = lockedMoney;
	}
	public String getDiyMoney() {
		return diyMoney;
	}
	public void setDiyMoney(String diyMoney) {
		this.diyMoney = diyMoney;
	}
	public int getCategoryType() {
		return categoryType;
	}
	public void setCategoryType(int categoryType) {
		this.categoryType = categoryType;
	}
}
