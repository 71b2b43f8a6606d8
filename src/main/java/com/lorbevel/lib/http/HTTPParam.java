package com.lorbevel.lib.http;

/**
 * 网络作为参数的接口（做为标记存在，没有任何方法）
 */
public interface HTTPParam {
}
