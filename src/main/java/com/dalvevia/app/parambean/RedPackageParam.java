/*
 * Request parameters for a page of the user's red packages, with the login fields.
 */
package com.dalvevia.app.parambean;

import android.content.Context;

import com.lorbevel.lib.http.APIQueryParam;

public class RedPackageParam extends BaseLoginParam {
    /**
     * An unset page stays at the int default of 0.
     */
    @APIQueryParam
    private int page;

    public RedPackageParam(Context context) {
        super(context);
    }

    public void setPage(int page) {
        this.page = page;
    }
}
