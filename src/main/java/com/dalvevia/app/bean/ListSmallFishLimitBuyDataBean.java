/*
 * Holds an id, an integer vipType, three money amounts kept as strings, and a list of beans of
 * this same type, so one instance can carry its own values and a set of entries.
 */
package com.dalvevia.app.bean;

import java.util.ArrayList;
import java.util.List;

public class ListSmallFishLimitBuyDataBean extends BaseBean{

	private String id;

	private int vipType;

	private String accountTotalMoney;

	private String dayBuyMoney;
	private String totalBuyMoney;

	/**
	 * Starts as an empty ArrayList, so getList returns null only if setList was given null.
	 */
	private List<ListSmallFishLimitBuyDataBean> list = new  ArrayList<ListSmallFishLimitBuyDataBean>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getVipType() {
		return vipType;
	}

	public void setVipType(int vipType) {
		this.vipType = vipType;
	}

	public String getAccountTotalMoney() {
		return accountTotalMoney;
	}

	public void setAccountTotalMoney(String accountTotalMoney) {
		this.accountTotalMoney = accountTotalMoney;
	}

	public String getDayBuyMoney() {
		return dayBuyMoney;
	}

	public void setDayBuyMoney(String dayBuyMoney) {
		this.dayBuyMoney = dayBuyMoney;
	}

	public String getTotalBuyMoney() {
		return totalBuyMoney;
	}

	public void setTotalBuyMoney(String totalBuyMoney) {
		this.totalBuyMoney = totalBuyMoney;
	}

	public List<ListSmallFishLimitBuyDataBean> getList() {
		return list;
	}

	/**
	 * Keeps the caller's list reference instead of copying its entries, so later changes to that
	 * list show through this bean.
	 */
	public void setList(List<ListSmallFishLimitBuyDataBean> list) {
		this.list = list;
	}
	
	
	
}
