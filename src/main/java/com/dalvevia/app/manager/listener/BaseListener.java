package com.dalvevia.app.manager.listener;

/**
 * 回调监听的基本类
 */
public interface BaseListener {

}
