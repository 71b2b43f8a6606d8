/*
 * Turns the colon-separated strings in info into DebtsFlagBean objects through format(). The info
 * list must be set before format() is called, because the loop reads it directly and a null list
 * would throw.
 */
package com.dalvevia.app.receiverbean;

import com.dalvevia.app.bean.DebtsFlagBean;
import com.lorbevel.lib.http.HTTPReceiver;

import java.util.ArrayList;
import java.util.List;

public class DebtsFlagReceiver implements HTTPReceiver {

    private boolean result;
    private List<String> info;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public List<String> getInfo() {
        return info;
    }

    public void setInfo(List<String> info) {
        this.info = info;
    }

    /**
     * Each string yields exactly one bean, kept in input order. For example, "overdue:3" sets text
     * "overdue", flag value "3" and level 1. A string with no colon, such as "abc", or one that
     * starts with a colon, such as ":3", still adds a bean but sets none of these.
     */
    public List<DebtsFlagBean> format () {
        List<DebtsFlagBean> list = new ArrayList<>();
        for (String flag: info) {
            DebtsFlagBean bean = new DebtsFlagBean();
            // The split happens at the first colon only, so "a:b:c" gives text "a" and value
            // "b:c".
            int index = flag.indexOf(":");
            if (index > 0 && index != flag.length()) {
                bean.setText(flag.substring(0, index));
                bean.setFlagValue(flag.substring(index+1));
                bean.setLevel(1);
            }
            list.add(bean);
        }
        return list;
    }
}
