/*
 * Plain mutable holder for session, account and user-state strings and flags. Each field has one
 * getter and one setter that store and return the value unchanged, with no checks and no defaults.
 */
package com.dalvevia.app.bean;

/**
 * 
 * <p>
 * 功能说明：保存在sp中的字段<br>
 * realNameInfo：实名认证信息<br>
 */
public class ConfigSPObj {

	private String jsessionId;
	/**
	 * This is a Boolean wrapper, not a boolean, so it stays null until set. Unboxing it in a
	 * condition before then throws NullPointerException.
	 */
	private Boolean authorized;
	private String username;
	private String realNameInfo;
	/**
	 * Stored as a String, so callers must parse it before any arithmetic.
	 */
	private String yestodayInteres;
	private String redtGuide;
	private String password;
	/**
	 * The same null-until-set rule as for authorized applies to this flag.
	 */
	private Boolean hadBindedBankCard;
	private String mobile;

	public String getJsessionId() {
		return jsessionId;
	}

	public void setJsessionId(String jsessionId) {
		this.jsessionId = jsessionId;
	}

	public Boolean getAuthorized() {
		return authorized;
	}

	public void setAuthorized(Boolean authorized) {
		this.authorized = authorized;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getRealNameInfo() {
		return realNameInfo;
	}

	public void setRealNameInfo(String realNameInfo) {
		this.realNameInfo = realNameInfo;
	}

	public String getYestodayInteres() {
		return yestodayInteres;
	}

	public void setYestodayInteres(String yestodayInteres) {
		this.yestodayInteres = yestodayInteres;
	}

	public String getRedtGuide() {
		return redtGuide;
	}

	public void setRedtGuide(String redtGuide) {
		this.redtGuide = redtGuide;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Boolean getHadBindedBankCard() {
		return hadBindedBankCard;
	}

	public void setHadBindedBankCard(Boolean hadBindedBankCard) {
		this.hadBindedBankCard = hadBindedBankCard;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	
}
