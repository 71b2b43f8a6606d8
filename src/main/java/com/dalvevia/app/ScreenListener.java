/*
 * Reports screen-on, screen-off and unlock broadcasts to one ScreenStateListener. begin registers
 * a private receiver on the stored context, and unregisterListener removes it. The receiver reads
 * the current listener field for each broadcast.
 */
package com.dalvevia.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听屏幕的亮、灭与解锁
 */
public class ScreenListener {

	private Context mContext;
	private ScreenBroadcastReceiver mScreenReceiver;
	private ScreenStateListener mScreenStateListener;

	/**
	 * Only keeps the context; BaseActivity creates one in a field initialiser, before the
	 * activity is attached, so nothing is registered until begin.
	 */
	public ScreenListener(Context context) {
		mContext = context;
	}

	/**
	 * 开始监听屏幕状态
	 */
	public void begin(ScreenStateListener listener) {
		mScreenStateListener = listener;
		// A second begin only swaps the listener, so the receiver is never registered twice.
		if (mScreenReceiver == null) {
			mScreenReceiver = new ScreenBroadcastReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			filter.addAction(Intent.ACTION_USER_PRESENT);
			mContext.registerReceiver(mScreenReceiver, filter);
		}
	}

	/**
	 * 停止监听屏幕状态；begin 未调用时什么也不做
	 */
	public void unregisterListener() {
		if (mScreenReceiver != null) {
			mContext.unregisterReceiver(mScreenReceiver);
			// Clearing the field lets a later begin register again and makes a second call
			// harmless.
			mScreenReceiver = null;
		}
	}

	private class ScreenBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_SCREEN_ON.equals(action)) {
				// The field is read per broadcast, so whichever listener the latest begin passed
				// gets the event.
				mScreenStateListener.onScreenOn();
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				mScreenStateListener.onScreenOff();
			} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
				mScreenStateListener.onUserPresent();
			}
		}
	}

	public interface ScreenStateListener {

		void onScreenOn();

		void onScreenOff();

		void onUserPresent();
	}
}
