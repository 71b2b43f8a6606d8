/*
 * Plain data holder, marked as an HTTPReceiver, for a user's profile: bank card info, nick name,
 * real-name info, invite code, hadTranPassword, head image path and mobile number. Every field is
 * a String with a matching getter and setter that store and return the value as given, with no
 * validation or defaults.
 */
package com.dalvevia.app.receiverbean;

import com.lorbevel.lib.http.HTTPReceiver;

public class UserInfoBean implements HTTPReceiver {
	private String bankCardInfo; // 银行卡信息
	private String nickName;// 昵称
	private String realNameInfo; // 实名信息
	private String inviteCode; // 邀请码
	/**
	 * Despite the had- prefix this is a String, not a boolean, so callers compare or parse
	 * whatever text was stored.
	 */
	private String hadTranPassword; // 交易密码
	private String headImagePath;//头像
	private String mobile;//电话号码

	public String getBankCardInfo() {
		return bankCardInfo;
	}

	public void setBankCardInfo(String bankCardInfo) {
		this.bankCardInfo = bankCardInfo;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getRealNameInfo() {
		return realNameInfo;
	}

	public void setRealNameInfo(String realNameInfo) {
		this.realNameInfo = realNameInfo;
	}

	public String getInviteCode() {
		return inviteCode;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

	public String getHadTranPassword() {
		return hadTranPassword;
	}

	public void setHadTranPassword(String hadTranPassword) {
		this.hadTranPassword = hadTranPassword;
	}

	public String getHeadImagePath() {
		return headImagePath;
	}

	public void setHeadImagePath(String headImagePath) {
		this.headImagePath = headImagePath;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
