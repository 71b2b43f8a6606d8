package com.dalvevia.app.bean;

/**
 * 一条推荐记录: 被推荐的用户, 注册时间与当前状态, 都按原样显示
 */
public class MyTuiguangBean extends BaseBean {

	/**
	 * 被推荐的用户名
	 */
	private String username;

	/**
	 * 注册时间
	 */
	private String createTime;

	/**
	 * 状态说明, 如 已注册 / 已投资
	 */
	private String status;

	/**
	 * Read-only: there are no setters, and nothing here formats the values.
	 */
	public String getUsername() {
		return username;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getStatus() {
		return status;
	}

}
