package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat SDK (libammsdk, no registry serves it): a shared web page link.
 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;
}
