/*
 * Serializable holder for one user's session id, name, password, mobile number, verification code,
 * invite and channel strings, plus a set of nullable Boolean status flags. Each field has a plain
 * getter and setter. The class also exposes four static key strings. Boolean getters use the is
 * prefix, except getAuthorized.
 */
package com.dalvevia.app.bean;

import java.io.Serializable;

/**
 * 
 * 类名称：UserBean<br>
 * 类描述：用户信息<br>
 * 
 */
public class UserBean extends BaseBean implements Serializable {
	
	/**
	 * A fixed serialVersionUID lets serialized instances be read back while the class stays
	 * compatible. Changing this number makes earlier serialized data fail to deserialize.
	 */
	private static final long serialVersionUID = -456772519423272317L;
	
	
	private String mobileNum;
	
	/**
	 * Kept as a String, unlike the Boolean hadset and hadbind flags, so callers compare it as text
	 * rather than unbox it.
	 */
	private String hadRedtGuide;

	private String jsessionId;

	private String uname;

	private String upass;

	/**
	 * Like every Boolean field here, this is a wrapper that stays null until set. Unboxing it in a
	 * condition before then throws NullPointerException.
	 */
	private Boolean loginstate;
	
	private Boolean authorized;
	
	
	private String verifyCode;
	
	private String realNameInfo;
	
	private String bankCardInfo;
	
	private Boolean hadsetIdnum;
	
	private Boolean hadsetMobile;
	
	private Boolean hadsetRealname;
	
	private Boolean hadbindBankcard;
	
	private Boolean hadtradePassword;
	
	private String inviteCode;
	
	private String channelId;
	

	public String getMobileNum() {
		return mobileNum;
	}


	public void setMobileNum(String mobileNum) {
		this.mobileNum = mobileNum;
	}


	public String getHadRedtGuide() {
		return hadRedtGuide;
	}


	public void setHadRedtGuide(String hadRedtGuide) {
		this.hadRedtGuide = hadRedtGuide;
	}


	public String getJsessionId() {
		return jsessionId;
	}


	public void setJsessionId(String jsessionId) {
		this.jsessionId = jsessionId;
	}


	public String getUname() {
		return uname;
	}


	public void setUname(String uname) {
		this.uname = uname;
	}


	public String getUpass() {
		return upass;
	}


	public void setUpass(String upass) {
		this.upass = upass;
	}


	/**
	 * Despite the is prefix, this returns a Boolean wrapper and so can return null.
	 */
	public Boolean isLoginstate() {
		return loginstate;
	}


	public Boolean getAuthorized() {
		return authorized;
	}


	public void setAuthorized(Boolean authorized) {
		this.authorized = authorized;
	}


	public void setLoginstate(Boolean loginstate) {
		this.loginstate = loginstate;
	}



	public String getVerifyCode() {
		return verifyCode;
	}



	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}



	public String getRealNameInfo() {
		return realNameInfo;
	}



	public void setRealNameInfo(String realNameInfo) {
		this.realNameInfo = realNameInfo;
	}



	public String getBankCardInfo() {
		return bankCardInfo;
	}



	public void setBankCardInfo(String bankCardInfo) {
		this.bankCardInfo = bankCardInfo;
	}


	public Boolean isHadsetIdnum() {
		return hadsetIdnum;
	}


	public void setHadsetIdnum(Boolean hadsetIdnum) {
		this.hadsetIdnum = hadsetIdnum;
	}


	public Boolean isHadsetMobile() {
		return hadsetMobile;
	}


	public void setHadsetMobile(Boolean hadsetMobile) {
		this.hadsetMobile = hadsetMobile;
	}


	public Boolean isHadsetRealname() {
		return hadsetRealname;
	}


	public void setHadsetRealname(Boolean hadsetRealname) {
		this.hadsetRealname = hadsetRealname;
	}


	public Boolean isHadbindBankcard() {
		return hadbindBankcard;
	}


	public void setHadbindBankcard(Boolean hadbindBankcard) {
		this.hadbindBankcard = hadbindBankcard;
	}


	public Boolean isHadtradePassword() {
		return hadtradePassword;
	}


	public void setHadtradePassword(Boolean hadtradePassword) {
		this.hadtradePassword = hadtradePassword;
	}


	public String getInviteCode() {
		return inviteCode;
	}


	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}


	public String getChannelId() {
		return channelId;
	}


	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}



	/**
	 * These keys are static, so they belong to the class and are not written out when an instance
	 * is serialized.
	 */
	public static String UNAME = "USERINFO_UNAME";
	public static String UPASS = "USERINFO_UPASS";
	public static String JSESSIONID = "USERINFO_JSESSIONID";
	public static String LOGINSTATE = "USERINFO_LOGINSTATE";
	
}
