package com.tencent.android.tpush;

/**
 * Stand-in for the Tencent XG push SDK (no registry serves it): a register result, carrying the
 * device token XGPushManager made.
 */
public class XGPushRegisterResult {

    private final String token;

    XGPushRegisterResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
