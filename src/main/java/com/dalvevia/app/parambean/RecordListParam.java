/*
 * Parameter for a paged record list built on the saved login credentials. page and tranRecordType
 * fill URL path positions 0 and 1, and yearMonth is sent as a form field.
 */
package com.dalvevia.app.parambean;

import android.content.Context;

import com.lorbevel.lib.http.APIParam;
import com.lorbevel.lib.http.APIPathParam;

public class RecordListParam extends BaseLoginParam {
	@APIPathParam(index=0)
	private int page;
	@APIPathParam(index=1)
	private int tranRecordType;
	@APIParam
	private String yearMonth;

    /**
     * The base constructor loads the credentials, and page, type and yearMonth keep their defaults
     * until set.
     */
    public RecordListParam(Context context) {
        super(context);
    }

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getTranRecordType() {
		return tranRecordType;
	}

	public void setTranRecordType(int tranRecordType) {
		this.tranRecordType = tranRecordType;
	}

	public String getYearMonth() {
		return yearMonth;
	}

	public void setYearMonth(String yearMonth) {
		this.yearMonth = yearMonth;
	}
	
	
}
