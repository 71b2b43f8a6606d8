package com.dalvevia.app.receiverbean;

import com.lorbevel.lib.http.HTTPReceiver;

import java.util.List;

/**
 * One page of the creditor rights of a product.
 */
public class SystemInvestmentsReceiver implements HTTPReceiver {

    private int totalPage;
    private List<SystemInvestment> credits;

    public int getTotalPage() {
        return totalPage;
    }

    public List<SystemInvestment> getCredits() {
        return credits;
    }
}
