/*
 * Request parameters for a page of investment records, filtered by month and by status, with the
 * login fields.
 */
package com.dalvevia.app.parambean;

import android.content.Context;

import com.lorbevel.lib.http.APIParam;

public class YearMonthPageParam extends BaseLoginParam {
    @APIParam
    private int page;
    /** "0000-00" for every month, else "yyyy-MM" */
    @APIParam
    private String yearMonth;
    /** AppUtil.InvestRecordStatus value */
    @APIParam
    private int status;

    public YearMonthPageParam(Context context) {
        super(context);
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setYearMonth(String yearMonth) {
        this.yearMonth = yearMonth;
    }

    /**
     * Takes a raw int, so no check here ties it to an AppUtil.InvestRecordStatus value.
     */
    public void setStatus(int status) {
        this.status = status;
    }
}
