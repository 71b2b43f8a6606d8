package com.dalvevia.app.receiverbean;

import com.dalvevia.app.bean.MyTuiguangBean;
import com.lorbevel.lib.http.HTTPReceiver;

import java.util.List;

/**
 * Holds one page of referral records; totalPage is 0 when absent.
 */
public class TuiGuangReceiver implements HTTPReceiver {

    private int totalPage;
    private List<MyTuiguangBean> tuiguangRecords;

    public int getTotalPage() {
        return totalPage;
    }

    public List<MyTuiguangBean> getTuiguangRecords() {
        return tuiguangRecords;
    }
}
