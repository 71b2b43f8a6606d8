/*
 * Holds the data of a scanned share QR code: the raw text, the user name and date from it, whether
 * it is valid, and the platform to share to.
 */
package com.dalvevia.app.bean;

import com.dalvevia.app.manager.listener.ShareLisitener;

/**
 * 重签分享的二维码数据: 原文, 用户名, 日期, 是否有效, 以及分享的平台
 */
public class ShareQRBean extends BaseBean {

	/**
	 * 扫描得到的原文, 格式 dalvevia:用户名:日期
	 */
	private String qrCode;

	/**
	 * Set separately from qrCode; nothing here parses qrCode to fill it.
	 */
	private String uname;

	private String date;

	/**
	 * 二维码是否是本应用的有效格式
	 */
	private boolean isTrue;

	/**
	 * 分享的平台: QQ, QQZone, WECHAT
	 */
	private ShareLisitener.ShareType type;

	public String getQrCode() {
		return qrCode;
	}

	public void setQrCode(String qrCode) {
		this.qrCode = qrCode;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * Read as the validity flag; callers should check it before using uname and date.
	 */
	public boolean isTrue() {
		return isTrue;
	}

	/**
	 * The setter drops the "is" from the field name, so it is called setTrue.
	 */
	public void setTrue(boolean isTrue) {
		this.isTrue = isTrue;
	}

	public ShareLisitener.ShareType getType() {
		return type;
	}

	public void setType(ShareLisitener.ShareType type) {
		this.type = type;
	}

}
