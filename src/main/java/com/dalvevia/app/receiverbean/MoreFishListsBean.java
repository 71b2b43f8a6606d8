package com.dalvevia.app.receiverbean;

import com.lorbevel.lib.http.HTTPReceiver;

import java.util.List;

/**
 * One page of more-fish products for a sale time.
 */
public class MoreFishListsBean implements HTTPReceiver {

    private boolean result;
    private int totalPage;
    private List<MoreFishBean> info;

    public boolean isResult() {
        return result;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public List<MoreFishBean> getInfo() {
        return info;
    }
}
