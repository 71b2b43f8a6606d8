package com.baidu.mobstat;

import android.support.v4.app.Fragment;

/**
 * Stand-in for Baidu mobile statistics (mobstat; the served SDK lacks these Fragment calls). The
 * analytics service is not part of this build, so page visits are not recorded.
 */
public class StatService {

    public static void onResume(Fragment fragment) {
    }

    public static void onPause(Fragment fragment) {
    }
}
