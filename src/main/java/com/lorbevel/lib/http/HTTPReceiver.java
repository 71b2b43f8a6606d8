package com.lorbevel.lib.http;

import java.io.Serializable;

/**
 * 网络结果接收类的接口（做为标记存在，没有任何方法）
 */
public interface HTTPReceiver extends Serializable {
}
