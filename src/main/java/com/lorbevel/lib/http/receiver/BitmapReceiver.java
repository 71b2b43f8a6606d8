/*
 * Receiver holding one Bitmap handed in at construction; nothing here changes it afterwards.
 */
package com.lorbevel.lib.http.receiver;

import android.graphics.Bitmap;

import com.lorbevel.lib.http.HTTPReceiver;

/**
 * 图片接收类（Bitmap 不可序列化，故为 transient）
 */
public class BitmapReceiver implements HTTPReceiver {

    private transient Bitmap bitmap;

    public BitmapReceiver(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
