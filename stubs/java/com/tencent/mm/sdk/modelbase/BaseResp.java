package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

/**
 * Stand-in for the WeChat SDK (libammsdk, no registry serves it): WeChat's answer to a request.
 * It travels as the extras of the intent that starts the app's wxapi.WXEntryActivity
 * (toBundle/fromBundle, the SDK's keys); IWXAPI.handleIntent reads it back.
 */
public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    static final String KEY_COMMAND_TYPE = "_wxapi_command_type";
    static final String KEY_ERR_CODE = "_wxapi_baseresp_errcode";
    static final String KEY_TRANSACTION = "_wxapi_baseresp_transaction";

    /**
     * No errStr or openId here, unlike the WeChat SDK's BaseResp.
     */
    public int errCode;
    public String transaction;

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt(KEY_COMMAND_TYPE, getType());
        bundle.putInt(KEY_ERR_CODE, errCode);
        bundle.putString(KEY_TRANSACTION, transaction);
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt(KEY_ERR_CODE);
        transaction = bundle.getString(KEY_TRANSACTION);
    }
}
