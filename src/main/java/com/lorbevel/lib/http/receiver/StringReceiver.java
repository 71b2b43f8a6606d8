/*
 * Receiver that keeps the response text given to its constructor and hands it back unchanged.
 */
package com.lorbevel.lib.http.receiver;

import com.lorbevel.lib.http.HTTPReceiver;

/**
 * 默认的接收类，保存返回的原始字符串
 */
public class StringReceiver implements HTTPReceiver {

    private String string;

    public StringReceiver(String string) {
        this.string = string;
    }

    public String getString() {
        return string;
    }
}
