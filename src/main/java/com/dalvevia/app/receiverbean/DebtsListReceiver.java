package com.dalvevia.app.receiverbean;

import com.lorbevel.lib.http.HTTPReceiver;

import java.util.List;

/**
 * One page of creditor rights with the grade statistics of the whole list.
 */
public class DebtsListReceiver implements HTTPReceiver {

    private boolean result;
    private int totalPage;
    private List<DebtsReceiverBean> creditorRightLists;
    private List<StatisReceiverBean> statislist;

    public boolean isResult() {
        return result;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public List<DebtsReceiverBean> getCreditorRightLists() {
        return creditorRightLists;
    }

    public List<StatisReceiverBean> getStatislist() {
        return statislist;
    }
}
