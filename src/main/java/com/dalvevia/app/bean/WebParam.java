package com.dalvevia.app.bean;

import java.io.Serializable;

/**
 * WebActivity 的参数（extra "WebActivityParam"）：页面的完整地址与标题
 */
public class WebParam implements Serializable {

	/**
	 * Keep this value fixed so that a written param and its reader always match.
	 */
	private static final long serialVersionUID = 1L;

	private String url;

	/**
	 * An empty title hides WebActivity's action bar.
	 */
	private String title;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
