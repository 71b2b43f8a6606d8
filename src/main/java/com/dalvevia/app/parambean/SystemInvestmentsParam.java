/*
 * Sends a product's investments page as three path segments, in the order given by the index
 * values.
 */
package com.dalvevia.app.parambean;

import com.lorbevel.lib.http.APIPathParam;
import com.lorbevel.lib.http.HTTPParam;

/**
 * Travels as the path {productId}/{page}/{companyId}/.
 */
public class SystemInvestmentsParam implements HTTPParam {
    /**
     * Index 0 puts productId first; with productId 3, page 2 and companyId 7 the path is 3/2/7/.
     */
    @APIPathParam(index = 0)
    private int productId;
    @APIPathParam(index = 1)
    private int page;
    @APIPathParam(index = 2)
    private int companyId;

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }
}
