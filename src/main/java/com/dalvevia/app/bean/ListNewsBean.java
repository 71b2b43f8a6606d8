/*
 * Holds one page of news articles together with the server's total page count, for use in paging.
 */
package com.dalvevia.app.bean;

import java.util.List;

/**
 * 一页资讯以及总页数
 */
public class ListNewsBean extends BaseBean {

	private int totalPage;

	/**
	 * May be null when the reply has no articles.
	 */
	private List<NewsBean> articles;

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public List<NewsBean> getArticles() {
		return articles;
	}

	public void setArticles(List<NewsBean> articles) {
		this.articles = articles;
	}

}
