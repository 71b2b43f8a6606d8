package com.tencent.bugly.crashreport;

import android.content.Context;

/**
 * Stand-in for the Tencent Bugly crash report SDK (no registry serves it; the real one reports to
 * an outside server). Crashes are not reported here.
 */
public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }

    public static void setUserId(String userId) {
    }
}
