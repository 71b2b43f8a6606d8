/*
 * Carries the settings of a web page screen as one Serializable extra. gobleWeb chooses which base
 * URI is put in front of uri, or newsUri gives a full address, and shouldLogin and data control
 * login and headers. The whole object is serialized, so every value in data must be serializable
 * too.
 */
package com.dalvevia.app.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * WebViewActivity 的参数（extra "WEBVIEW_PARAMS"）
 */
public class WEBViewParam implements Serializable {

	/**
	 * Kept fixed so that a serialized instance still matches the class when it is read back.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 页面路径，加在 base_page_uri (gobleWeb) 或 base_page_html_uri 之后
	 */
	private String uri;

	/**
	 * Shown as the screen title.
	 */
	private String title;

	/**
	 * NEWS 类型直接打开的完整地址
	 */
	private String newsUri;

	/**
	 * 未登录时先打开登录页
	 */
	private boolean shouldLogin;

	/**
	 * true: base_page_uri + uri; false: base_page_html_uri + uri
	 */
	private boolean gobleWeb;

	/**
	 * 登录后随页面请求发出的额外请求头；值须可序列化
	 */
	private Map<String, Object> data;

	/**
	 * May be null when no setter is called; the enum below lists the only values.
	 */
	private WEBType type;

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNewsUri() {
		return newsUri;
	}

	public void setNewsUri(String newsUri) {
		this.newsUri = newsUri;
	}

	public boolean isShouldLogin() {
		return shouldLogin;
	}

	public void setShouldLogin(boolean shouldLogin) {
		this.shouldLogin = shouldLogin;
	}

	public boolean isGobleWeb() {
		return gobleWeb;
	}

	public void setGobleWeb(boolean gobleWeb) {
		this.gobleWeb = gobleWeb;
	}

	public Map<String, Object> getData() {
		return data;
	}

	public void setData(Map<String, Object> data) {
		this.data = data;
	}

	public WEBType getType() {
		return type;
	}

	public void setType(WEBType type) {
		this.type = type;
	}

	/**
	 * Prints every field, including the header map, which helps when tracing which page and
	 * headers were used.
	 */
	@Override
	public String toString() {
		return "WEBViewParam [uri=" + uri + ", title=" + title + ", newsUri=" + newsUri
				+ ", shouldLogin=" + shouldLogin + ", gobleWeb=" + gobleWeb + ", data=" + data
				+ ", type=" + type + "]";
	}

	/**
	 * 页面类型：NEWS 打开 newsUri；SIGN 在标题栏加签到说明；NOTICES 公告与消息
	 */
	public enum WEBType {
		/**
		 * An enum serializes by name, so renaming a constant breaks instances that were already
		 * serialized.
		 */
		NEWS, SIGN, NOTICES
	}
}
