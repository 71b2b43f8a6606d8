package com.dalvevia.app.receiverbean;

import com.lorbevel.lib.http.HTTPReceiver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A result flag, a message and a list of one-pair objects ([{"label":"value"}, ...]); formate turns
 * the list into MapReceiver rows.
 */
public class SimpleMapReceiver implements HTTPReceiver {

    private boolean result;
    private String message;
    private List<Map<String, String>> info;

    public boolean isResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    //将每个Map的第一个键值对转换为MapReceiver，遇到空Map时停止
    public List<MapReceiver> formate() {
        List<MapReceiver> list = new ArrayList<>();
        if (info == null) {
            return list;
        }
        for (int i = 0; i < info.size(); i++) {
            Map<String, String> map = info.get(i);
            if (map == null) {
                return list;
            }
            Iterator<String> iterator = map.keySet().iterator();
            if (iterator.hasNext()) {
                String key = iterator.next();
                MapReceiver bean = new MapReceiver();
                bean.setIndex(i);
                bean.setKey(key);
                bean.setValue(map.get(key));
                list.add(bean);
            }
        }
        return list;
    }
}
