/*
 * Request parameters for a page of creditors in one package.
 */
package com.dalvevia.app.parambean;

import com.lorbevel.lib.http.APIQueryParam;
import com.lorbevel.lib.http.HTTPParam;

public class CreditorListParam implements HTTPParam {
    /**
     * An unset page stays at the int default of 0.
     */
    @APIQueryParam
    private int page;
    @APIQueryParam
    private int packageId;

    public void setPage(int page) {
        this.page = page;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }
}
