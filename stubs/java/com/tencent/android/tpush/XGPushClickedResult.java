package com.tencent.android.tpush;

/**
 * Stand-in for the Tencent XG push SDK (no registry serves it): a clicked notification, carrying
 * the activity name the notification names.
 */
public class XGPushClickedResult {

    private final String activityName;

    XGPushClickedResult(String activityName) {
        this.activityName = activityName;
    }

    public String getActivityName() {
        return activityName;
    }
}
