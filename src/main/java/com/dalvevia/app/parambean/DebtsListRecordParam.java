/*
 * Paged list parameter that adds investId and page as URL query parameters to the saved login
 * credentials from the base class.
 */
package com.dalvevia.app.parambean;

import android.content.Context;

import com.lorbevel.lib.http.APIQueryParam;

public class DebtsListRecordParam extends BaseLoginParam {

	@APIQueryParam
	private int investId;
	@APIQueryParam
	private int page;


	/**
	 * Only credentials are loaded here, and both ints stay 0 until they are set.
	 */
	public DebtsListRecordParam(Context context) {
		super(context);
	}

	public int getInvestId() {
		return investId;
	}

	public void setInvestId(int investId) {
		this.investId = investId;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

    
}
