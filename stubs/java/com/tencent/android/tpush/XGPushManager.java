package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for the Tencent XG push SDK (no registry serves it). It plays the push service on the
 * phone: registering makes this app's device token locally (kept in the stand-in's own
 * SharedPreferences) and both register and unregister send their result as a FEEDBACK broadcast
 * to the app's own receiver (an XGPushBaseReceiver), as the service does.
 * A notification click is delivered the same way through clickNotification.
 */
public class XGPushManager {
    private static final String TAG = "XGPush";

    static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

    // Extras of a FEEDBACK broadcast
    static final String EXTRA_TYPE = "type";
    static final String EXTRA_ERROR_CODE = "errorCode";
    static final String EXTRA_TOKEN = "token";
    static final String EXTRA_ACTIVITY = "activity";

    static final int TYPE_REGISTER = 1;
    static final int TYPE_UNREGISTER = 2;
    static final int TYPE_NOTIFICATION_CLICKED = 3;

    private static final String PREFS = "com.tencent.android.tpush.standin";
    private static final String PREF_TOKEN = "token";

    public static void registerPush(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = sp.getString(PREF_TOKEN, null);
        if (token == null) {
            // The token stays the same for this app until its data is cleared
            token = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(PREF_TOKEN, token).apply();
        }
        if (XGPushConfig.debug) {
            Log.d(TAG, "register " + context.getPackageName() + " token " + token);
        }
        Intent intent = feedback(context, TYPE_REGISTER);
        intent.putExtra(EXTRA_TOKEN, token);
        context.sendBroadcast(intent);
    }

    public static void unregisterPush(Context context) {
        if (XGPushConfig.debug) {
            Log.d(TAG, "unregister " + context.getPackageName());
        }
        context.sendBroadcast(feedback(context, TYPE_UNREGISTER));
    }

    /**
     * The user taps a pushed notification that names the activity to open (the app's
     * receiver reads it with XGPushClickedResult.getActivityName()). Not in the SDK: the
     * stand-in's hook for tests, since no push server sends notifications here.
     */
    public static void clickNotification(Context context, String activityName) {
        Intent intent = feedback(context, TYPE_NOTIFICATION_CLICKED);
        intent.putExtra(EXTRA_ACTIVITY, activityName);
        context.sendBroadcast(intent);
    }

    private static Intent feedback(Context context, int type) {
        Intent intent = new Intent(ACTION_FEEDBACK);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_ERROR_CODE, 0);
        return intent;
    }
}
