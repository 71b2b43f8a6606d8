/*
 * Holds one notice: its id, title, note text and time, each shown as it arrives.
 */
package com.dalvevia.app.bean;

/**
 * 一条通知: 标题、内容与时间
 */
public class NoticeBean extends BaseBean {

	/**
	 * NoticeListAdapter returns this id as the row id.
	 */
	private int id;

	private String title;

	private String note;

	/**
	 * Stored as text and shown unparsed.
	 */
	private String time;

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

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
