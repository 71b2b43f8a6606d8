package com.dalvevia.app.receiverbean;

import com.lorbevel.lib.http.HTTPReceiver;

import java.util.List;

/**
 * One page of the transferees of a creditor right.
 */
public class TransfereeListReceiver implements HTTPReceiver {

    private boolean result;
    private int totalPage;
    private List<InvestdistrRecord> info;

    public boolean isResult() {
        return result;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public List<InvestdistrRecord> getInfo() {
        return info;
    }
}
