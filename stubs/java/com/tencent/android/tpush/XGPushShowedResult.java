package com.tencent.android.tpush;

/**
 * Stand-in for the Tencent XG push SDK (no registry serves it): a shown notification. The app's
 * receiver reads nothing from it.
 */
public class XGPushShowedResult {
}
