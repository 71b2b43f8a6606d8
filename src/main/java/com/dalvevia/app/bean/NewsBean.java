/*
 * Holds one news item: its id, title, summary, title image address, creation time, view count and
 * source site. A list row shows the title image, title, source and view count.
 */
package com.dalvevia.app.bean;

/**
 * 一条资讯: 列表行显示标题图、标题、来源与点击次数
 */
public class NewsBean extends BaseBean {

	/**
	 * Stored as an int, unlike the other fields, which are all strings.
	 */
	private int id;

	private String title;

	private String summary;

	/**
	 * 标题图片的地址
	 */
	private String titleImagePath;

	private String createTime;

	/**
	 * 点击次数, 原样显示
	 */
	private String viewCount;

	/**
	 * 来源网站
	 */
	private String siteName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getTitleImagePath() {
		return titleImagePath;
	}

	public void setTitleImagePath(String titleImagePath) {
		this.titleImagePath = titleImagePath;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	/**
	 * Returned as text, so it can be shown without any number formatting.
	 */
	public String getViewCount() {
		return viewCount;
	}

	public void setViewCount(String viewCount) {
		this.viewCount = viewCount;
	}

	public String getSiteName() {
		return siteName;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

}
