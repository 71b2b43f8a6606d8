/*
 * Request parameters for a page of referral records, filtered by month, with the login fields.
 */
package com.dalvevia.app.parambean;

import android.content.Context;

import com.lorbevel.lib.http.APIParam;

/**
 * 推荐记录的查询参数: 月份 (全部为 "0000-00") 与页码
 */
public class TuiGuangParam extends BaseLoginParam {
	/**
	 * For example "2016-05" selects one month.
	 */
	@APIParam
	private String yearMonth;
	@APIParam
	private int page;

	public TuiGuangParam(Context context) {
		super(context);
	}

	public void setYearMonth(String yearMonth) {
		this.yearMonth = yearMonth;
	}

	public void setPage(int page) {
		this.page = page;
	}

}
