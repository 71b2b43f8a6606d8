/*
 * Deprecated callback that receives the whole HTTPResult, whether the request succeeded or failed.
 */
package com.lorbevel.lib.http;

@Deprecated
/**
 * 网络请求回调接口
 */
public interface HTTPListener {
    public void onCompleted(HTTPResult result);
}
