/*
 * Request parameters for a page of more-fish interest records in one month or in all months, with
 * the login fields.
 */
package com.dalvevia.app.parambean;

import android.content.Context;

import com.lorbevel.lib.http.APIParam;

public class MoreFishInterestsParam extends BaseLoginParam {
    /**
     * An unset page stays at the int default of 0, and an unset yearMonth stays null.
     */
    @APIParam
    private int page;
    /** "0000-00" for every month, else "yyyy-MM" */
    @APIParam
    private String yearMonth;

    public MoreFishInterestsParam(Context context) {
        super(context);
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setYearMonth(String yearMonth) {
        this.yearMonth = yearMonth;
    }
}
