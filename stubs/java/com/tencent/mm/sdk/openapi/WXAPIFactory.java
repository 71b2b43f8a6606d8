package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

/**
 * Stand-in for the WeChat SDK (libammsdk, no registry serves it). The IWXAPI it makes also
 * plays the WeChat app: sendReq of a SendMessageToWX.Req is answered at once, the way WeChat
 * answers after the user sends, by starting the app's <package>.wxapi.WXEntryActivity with a
 * SendMessageToWX.Resp (ERR_OK, the request's transaction) in the intent's extras;
 * handleIntent there reads it and calls the handler's onResp.
 */
public class WXAPIFactory {
    private static final String TAG = "WXAPI";

    // WeChat's limit on a message thumbnail
    private static final int THUMB_LIMIT = 32 * 1024;

    /**
     * checkSignature is ignored here; with true the WeChat SDK checks the installed WeChat app's
     * signature.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApi(context.getApplicationContext(), appId);
    }

    private static class WXApi implements IWXAPI {
        private final Context context;
        private String appId;

        WXApi(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof SendMessageToWX.Req)) {
                return false;
            }
            SendMessageToWX.Req send = (SendMessageToWX.Req) req;
            if (send.message == null || send.message.mediaObject == null) {
                Log.e(TAG, "sendReq fail, message is empty");
                return false;
            }
            if (send.message.mediaObject instanceof WXWebpageObject
                    && ((WXWebpageObject) send.message.mediaObject).webpageUrl == null) {
                Log.e(TAG, "sendReq fail, webpageUrl is null");
                return false;
            }
            if (send.message.thumbData != null && send.message.thumbData.length > THUMB_LIMIT) {
                Log.e(TAG, "sendReq fail, thumbData is larger than 32KB");
                return false;
            }
            Log.d(TAG, "app " + appId + " sends \"" + send.message.title + "\" to scene " + send.scene);

            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            resp.transaction = send.transaction;
            Bundle extras = new Bundle();
            resp.toBundle(extras);
            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
            intent.putExtras(extras);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            // The key BaseResp.toBundle writes the response type under
            if (intent == null
                    || intent.getIntExtra("_wxapi_command_type", 0) != SendMessageToWX.COMMAND_TYPE) {
                return false;
            }
            // Only send-message responses reach the handler here; the WeChat SDK also passes
            // requests on to onReq.
            handler.onResp(new SendMessageToWX.Resp(intent.getExtras()));
            return true;
        }
    }
}
