package com.dalvevia.app.receiverbean;

import com.lorbevel.lib.http.HTTPReceiver;

import java.util.List;

/**
 * One page of investment records; totalPage is 0 when absent.
 */
public class InvestRecordListReceiver implements HTTPReceiver {

    private int totalPage;
    private List<RecordsBean> investRecords;

    public int getTotalPage() {
        return totalPage;
    }

    public List<RecordsBean> getInvestRecords() {
        return investRecords;
    }
}
