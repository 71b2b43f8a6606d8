/*
 * Request parameters for a page of credits in one category, with the login fields from
 * BaseLoginParam.
 */
package com.dalvevia.app.parambean;

import android.content.Context;

import com.lorbevel.lib.http.APIQueryParam;

public class CategoryCreditsParam extends BaseLoginParam {
    /**
     * An unset page stays at the int default of 0, and the same holds for categoryType.
     */
    @APIQueryParam
    private int page;
    /** AppUtil.CategoryType value */
    @APIQueryParam
    private int categoryType;

    public CategoryCreditsParam(Context context) {
        super(context);
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setCategoryType(int categoryType) {
        this.categoryType = categoryType;
    }
}
