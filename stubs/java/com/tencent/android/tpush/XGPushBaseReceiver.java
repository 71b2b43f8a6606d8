package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Tencent XG push SDK (no registry serves it): the receiver the app extends.
 * It turns the push service's FEEDBACK broadcasts (see XGPushManager) into the callbacks below;
 * the stand-in sends no tags, messages or shown notifications, so those callbacks are never called.
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        int errorCode = intent.getIntExtra(XGPushManager.EXTRA_ERROR_CODE, 0);
        switch (intent.getIntExtra(XGPushManager.EXTRA_TYPE, 0)) {
            case XGPushManager.TYPE_REGISTER:
                onRegisterResult(context, errorCode,
                        new XGPushRegisterResult(intent.getStringExtra(XGPushManager.EXTRA_TOKEN)));
                break;
            case XGPushManager.TYPE_UNREGISTER:
                onUnregisterResult(context, errorCode);
                break;
            case XGPushManager.TYPE_NOTIFICATION_CLICKED:
                onNotifactionClickedResult(context,
                        new XGPushClickedResult(intent.getStringExtra(XGPushManager.EXTRA_ACTIVITY)));
                break;
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);
}
