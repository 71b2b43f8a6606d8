/*
 * Handles callbacks from the Tencent XG push SDK. A successful registration stores the device
 * token in the saved user and uploads it. An unregistration uploads an empty token with the logoff
 * type. A notification click opens the screen named by the notification, found by matching its
 * activity name against AppUtil.Target descriptions and building an Intent for that screen. The
 * tag, text-message and shown-notification callbacks do nothing. Each callback that needs the
 * PushMessageManager creates a new one, so the field carries no state between calls.
 */
package com.dalvevia.app.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.dalvevia.app.R;
import com.dalvevia.app.activity.RecordBondListActivity;
import com.dalvevia.app.activity.RedPackageListActivity;
import com.dalvevia.app.activity.WebViewActivity;
import com.dalvevia.app.bean.UserBean;
import com.dalvevia.app.bean.WEBViewParam;
import com.dalvevia.app.manager.PushMessageManager;
import com.dalvevia.app.manager.UserManager;
import com.dalvevia.app.util.AppUtil;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

public class XGPushReceiver extends XGPushBaseReceiver {
    private static final String TAG = "TPush";

    private PushMessageManager pushMessageManager;

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
        pushMessageManager = new PushMessageManager(context);
        // A nonzero errorCode skips both the save and the upload.
        if (errorCode == 0) {
            //处理注册结果
            String token = message.getToken();
            UserManager manager = new UserManager(context);
            UserBean bean = manager.getUserBean();
            // The token is written to the saved user's channelId first, then sent to the server
            // marked as a login upload.
            bean.setChannelId(token);
            manager.saveUserBean(bean);
            pushMessageManager.uploadAndroidDeviceToken(token, PushMessageManager.UploadTokenType.LOGIN);
        }
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        pushMessageManager = new PushMessageManager(context);
        // This runs whatever errorCode is, sending an empty token with the logoff type.
        pushMessageManager.uploadAndroidDeviceToken("", PushMessageManager.UploadTokenType.LOGOFF);
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {

    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {

    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage textMessage) {
    }

    /**
     * 点击通知回调
     */
    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult result) {
        String activityName = result.getActivityName();
        //短暂获取唤醒锁
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "mytag");
        wakeLock.acquire();
        wakeLock.release();
        processPushNotification(context, activityName);
    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult result) {
    }

    /**
     * Resolves toView to a screen and starts it. An unknown name or an unhandled target returns
     * without starting anything.
     */
    private void processPushNotification(Context context, String toView) {
        Intent intent = new Intent();

        AppUtil.Target target = null;
        // The loop has no break, so if descriptions repeat, the last match wins. If nothing
        // matches, target stays null.
        for (AppUtil.Target tag : AppUtil.Target.values()) {
            if (tag.getDescription().equals(toView)) {
                target = tag;
            }
        }

        if (target != null) {
            switch (target) {
                case RedPackage:
                    intent.setClass(context, RedPackageListActivity.class);
                    break;
                case Notice:
                    intent.setClass(context, WebViewActivity.class);
                    // The notice list URL depends on login state: logged-in users get the
                    // noticeListPageLogin resource and others get noticeListPage. shouldLogin is
                    // false here, while the message center case sets it true.
                    WEBViewParam params = new WEBViewParam();
                    params.setGobleWeb(true);
                    UserManager userManager = new UserManager(context);
                    boolean loginstate = userManager.getUserBean().isLoginstate();
                    params.setType(WEBViewParam.WEBType.NOTICES);
                    if (loginstate) {
                        params.setUri(context.getString(R.string.noticeListPageLogin));
                    } else {
                        params.setUri(context.getString(R.string.noticeListPage));
                    }
                    params.setShouldLogin(false);
                    params.setTitle("公告中心");
                    intent.putExtra("WEBVIEW_PARAMS", params);
                    break;
                case RecordBond:
                    intent.setClass(context, RecordBondListActivity.class);
                    break;
                case AndroidMessageCentern:
                    intent.setClass(context, WebViewActivity.class);
                    WEBViewParam messageCenterParams = new WEBViewParam();
                    messageCenterParams.setGobleWeb(true);
                    messageCenterParams.setType(WEBViewParam.WEBType.NOTICES);
                    messageCenterParams.setUri(context.getString(R.string.centerMessagePage));
                    messageCenterParams.setShouldLogin(true);
                    messageCenterParams.setTitle("消息中心");
                    intent.putExtra("WEBVIEW_PARAMS", messageCenterParams);
                    break;
                default:
                    // the other platform's targets have no screen here
                    return;
            }

            // NEW_TASK is required because a receiver's context is not an Activity. CLEAR_TOP
            // clears any activities above an existing instance of the target so that it comes to
            // the front.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }
}
