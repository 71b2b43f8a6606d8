package com.dalvevia.app.receiverbean;

import com.dalvevia.app.parambean.RedPackageBean;
import com.lorbevel.lib.http.HTTPReceiver;

import java.util.List;

/**
 * One page of red packages; the list keeps the server's spelling "redPacakges".
 */
public class RedPackageReceiver implements HTTPReceiver {

    private int totalPage;
    private List<RedPackageBean> redPacakges;

    public int getTotalPage() {
        return totalPage;
    }

    public List<RedPackageBean> getRedPacakges() {
        return redPacakges;
    }
}
