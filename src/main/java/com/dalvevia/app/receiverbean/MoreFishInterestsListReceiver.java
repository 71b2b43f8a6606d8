package com.dalvevia.app.receiverbean;

import com.lorbevel.lib.http.HTTPReceiver;

import java.util.List;

/**
 * One page of more-fish repayments.
 */
public class MoreFishInterestsListReceiver implements HTTPReceiver {

    private int totalPage;
    private List<MoreFishInterestsBean> info;

    public int getTotalPage() {
        return totalPage;
    }

    public List<MoreFishInterestsBean> getInfo() {
        return info;
    }
}
