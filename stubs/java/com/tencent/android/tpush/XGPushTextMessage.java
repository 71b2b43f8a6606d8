package com.tencent.android.tpush;

/**
 * Stand-in for the Tencent XG push SDK (no registry serves it): a pushed text message. The app's
 * receiver reads nothing from it.
 */
public class XGPushTextMessage {
}
