/*
 * Adds an investId form field to the login credentials inherited from the base class.
 */
package com.dalvevia.app.parambean;

import android.content.Context;

import com.lorbevel.lib.http.APIParam;

/**
 * 赎回
 *
 */
public class RedeemDetailsParam extends BaseLoginParam {
    @APIParam
    private int investId;

    public int getInvestId() {
        return investId;
    }

    public void setInvestId(int investId) {
        this.investId = investId;
    }

    public RedeemDetailsParam(Context context) {
        super(context);
    }
}
