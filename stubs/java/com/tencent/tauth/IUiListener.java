package com.tencent.tauth;

/**
 * Stand-in for the Tencent QQ open SDK (no registry serves it): what a QQ share tells the app.
 */
public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
