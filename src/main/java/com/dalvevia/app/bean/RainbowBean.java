/*
 * Holds display data for one item: an Integer id, an enum status, a Boolean flag, and everything
 * else as strings. Several setters normalise input. The money and count setters turn null, empty
 * or the text "null" in any case into "0". The countdown setter turns only null into "0", and the
 * duration-type setter turns null into a fixed unit. Getters return the stored value as is, so a
 * field whose setter was never called is still null.
 */
package com.dalvevia.app.bean;

public class RainbowBean extends BaseBean {

	// 标的状态 普通 已抢完
	public enum Status {
		/**
		 * Two states only. getStatus returns null until setStatus is called, so a switch on it
		 * needs a null check first.
		 */
		NORAML, SELTOUT
	};

	/**
	 * 标ID
	 */
	private Integer id;

	/**
	 * 标名
	 */
	private String name;

	/**
	 * 页面显示剩余金额
	 */

	private String restMoney;

	/**
	 * 标状态
	 */
	private Status status;

	/**
	 * 标基础利率
	 */
	private String rate;

	/**
	 * 标加息利率
	 */

	private String extendRate;

	// 进度
	private String schedule;
	private String totalInvestedMoney;
	private String expectedInterest;
	private String countDown;
	private String totalCreditCount;
	private String userAvailableMoney;
	/**
	 * A nullable wrapper whose setter stores its input unchanged, so it stays null until set.
	 */
	private Boolean rainBowPriviledge;
	/**
	 * Stored unchanged, with no default. It can be null even where durationType was given its
	 * default.
	 */
	private String duration;
	private String durationType;
	private String minInvestMoney;
	private String limitMoneyDetail;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRestMoney() {
		return restMoney;
	}

	public void setRestMoney(String restMoney) {
		this.restMoney = restMoney;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getExtendRate() {
		return extendRate;
	}

	public void setExtendRate(String extendRate) {
		this.extendRate = extendRate;
	}

	public String getSchedule() {
		return schedule;
	}

	public void setSchedule(String schedule) {
		this.schedule = schedule;
	}

	public String getTotalInvestedMoney() {
		return totalInvestedMoney;
	}

	public void setTotalInvestedMoney(String totalInvestedMoney) {

		// For example, null, "" and "NULL" all store "0". A single space is not empty, so " " is
		// kept as given.
		if ((totalInvestedMoney == null)
				|| (totalInvestedMoney.equalsIgnoreCase("null"))
				|| (totalInvestedMoney.isEmpty()))
			this.totalInvestedMoney = "0";
		else
			this.totalInvestedMoney = totalInvestedMoney;

	}

	public String getExpectedInterest() {
		return expectedInterest;
	}

	public void setExpectedInterest(String expectedInterest) {

		if ((expectedInterest == null)
				|| (expectedInterest.equalsIgnoreCase("null"))
				|| (expectedInterest.isEmpty()))
			this.expectedInterest = "0";
		else
			this.expectedInterest = expectedInterest;
	}

	public String getCountDown() {
		return countDown;
	}

	public void setCountDown(String countDown) {
		// Only null is replaced. An empty string or the text "null" is stored as is, unlike the
		// money setters.
		this.countDown = countDown == null ? "0" : countDown;
	}

	public String getTotalCreditCount() {
		return totalCreditCount;
	}

	public void setTotalCreditCount(String totalCreditCount) {
		if ((totalCreditCount == null)
				|| (totalCreditCount.equalsIgnoreCase("null"))
				|| (totalCreditCount.isEmpty()))
			this.totalCreditCount = "0";
		else
			this.totalCreditCount = totalCreditCount;

	}

	public String getUserAvailableMoney() {
		return userAvailableMoney;
	}

	public void setUserAvailableMoney(String userAvailableMoney) {
		if ((userAvailableMoney == null)
				|| (userAvailableMoney.equalsIgnoreCase("null"))
				|| (userAvailableMoney.isEmpty()))
			this.userAvailableMoney = "0";
		else
			this.userAvailableMoney = userAvailableMoney;

	}

	public Boolean getRainBowPriviledge() {
		return rainBowPriviledge;
	}

	public void setRainBowPriviledge(Boolean rainBowPriviledge) {
		this.rainBowPriviledge = rainBowPriviledge;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getDurationType() {
		return durationType;
	}

	public void setDurationType(String durationType) {
		// Null becomes "天". Any other value, including an empty string, is stored unchanged.
		this.durationType = durationType == null ? "天" : durationType;
	}

	public String getMinInvestMoney() {
		return minInvestMoney;
	}

	public void setMinInvestMoney(String minInvestMoney) {

		// Uses the same null, empty or "null" rule as the other money setters, so once set with
		// missing data, getMinInvestMoney returns "0" rather than null.
		if ((minInvestMoney == null)
				|| (minInvestMoney.equalsIgnoreCase("null"))
				|| (minInvestMoney.isEmpty()))
			this.minInvestMoney = "0";
		else
			this.minInvestMoney = minInvestMoney;

	}

	public String getLimitMoneyDetail() {
		return limitMoneyDetail;
	}

	public void setLimitMoneyDetail(String limitMoneyDetail) {
		this.limitMoneyDetail = limitMoneyDetail;
	}

}
