package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK (libammsdk, no registry serves it): a request sent to WeChat.
 * WeChat hands the transaction back in its response.
 */
public abstract class BaseReq {

    public String transaction;
}
