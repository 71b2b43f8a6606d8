/*
 * Request parameters that pick one credit inside a package by the two ids.
 */
package com.dalvevia.app.parambean;

import com.lorbevel.lib.http.APIParam;
import com.lorbevel.lib.http.HTTPParam;

/**
 * Implements HTTPParam directly, so it carries no login fields.
 */
public class CreditorDetailsParam implements HTTPParam {
    @APIParam
    private int packageId;
    @APIParam
    private int creditId;

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public void setCreditId(int creditId) {
        this.creditId = creditId;
    }
}
