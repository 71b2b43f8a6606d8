package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Stand-in for the Tencent QQ open SDK (no registry serves it), which also plays the QQ app.
 * A share keeps its listener under its request code (10103 QQ, 10104 Qzone) and QQ answers at
 * once the way the real one returns: the sharing activity's onActivityResult gets that request
 * code, RESULT_OK and an intent whose "response" extra is QQ's JSON answer ({"ret":0}). The
 * activity hands that on to onActivityResult / onActivityResultData, which parse "response" and
 * call the kept listener's onComplete with the JSONObject (onCancel when not RESULT_OK).
 */
public class Tencent {
    private static final String TAG = "Tencent";

    private static final int REQUEST_QQ_SHARE = 10103;
    private static final int REQUEST_QZONE_SHARE = 10104;
    private static final String KEY_RESPONSE = "response";
    private static final int ERROR_JSON = -4;

    // Listeners of shares not yet answered, by request code (shared by all instances)
    private static final SparseArray<IUiListener> listeners = new SparseArray<IUiListener>();

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener, REQUEST_QQ_SHARE);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener, REQUEST_QZONE_SHARE);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return onActivityResultData(requestCode, resultCode, data, null);
    }

    /** With a null listener the one kept by the share is told. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data,
            IUiListener listener) {
        IUiListener kept;
        synchronized (listeners) {
            kept = listeners.get(requestCode);
            listeners.remove(requestCode);
        }
        if (listener == null) {
            listener = kept;
        }
        if (listener == null) {
            return false;
        }
        String response = data == null ? null : data.getStringExtra(KEY_RESPONSE);
        if (resultCode != Activity.RESULT_OK || response == null) {
            listener.onCancel();
            return true;
        }
        try {
            listener.onComplete(new JSONObject(response));
        } catch (JSONException e) {
            listener.onError(new UiError(ERROR_JSON, "服务器返回数据格式有误!", response));
        }
        return true;
    }

    /**
     * Here params are only logged; the QQ SDK hands them to QQ to build the share.
     */
    private void share(final Activity activity, Bundle params, IUiListener listener,
            final int requestCode) {
        synchronized (listeners) {
            listeners.put(requestCode, listener);
        }
        Log.d(TAG, "app " + appId + " shares \"" + params.getString("title") + "\" "
                + params.getString("targetUrl") + " (request " + requestCode + ")");

        // QQ's answer comes back to the sharing activity after this call has returned
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent data = new Intent();
                data.putExtra(KEY_RESPONSE, "{\"ret\":0}");
                try {
                    Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult",
                            int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    onActivityResult.invoke(activity, requestCode, Activity.RESULT_OK, data);
                } catch (InvocationTargetException e) {
                    // What the activity threw while handling the answer
                    if (e.getCause() instanceof RuntimeException) {
                        throw (RuntimeException) e.getCause();
                    }
                    throw new RuntimeException(e.getCause());
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
