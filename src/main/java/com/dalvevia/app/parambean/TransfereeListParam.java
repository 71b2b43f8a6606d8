/*
 * Sends packageId, creditId and page as URL query parameters. Unlike the login-based parameters it
 * carries no credentials, and each field stays 0 until set.
 */
package com.dalvevia.app.parambean;

import com.lorbevel.lib.http.APIQueryParam;
import com.lorbevel.lib.http.HTTPParam;

public class TransfereeListParam implements HTTPParam {
    @APIQueryParam
    private int packageId;
    @APIQueryParam
    private int creditId;
    @APIQueryParam
    private int page;

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public int getCreditId() {
        return creditId;
    }

    public void setCreditId(int creditId) {
        this.creditId = creditId;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }


}
