/*
 * Pairs a total page count with a list of TranRecordsReceiver records, both set and read through
 * plain accessors. The list stays null until setTranRecords is called.
 */
package com.dalvevia.app.receiverbean;

import com.lorbevel.lib.http.HTTPReceiver;

import java.util.List;

public class TranRecordsListReceiver implements HTTPReceiver {

    private int totalPage;
    private List<TranRecordsReceiver> tranRecords;

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public List<TranRecordsReceiver> getTranRecords() {
        return tranRecords;
    }

    public void setTranRecords(List<TranRecordsReceiver> tranRecords) {
        this.tranRecords = tranRecords;
    }
}
