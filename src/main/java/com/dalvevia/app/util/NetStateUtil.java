/*
 * Static helpers that ask the system connectivity and telephony services about the current
 * network. `isConnect` reports usable connectivity, counting roaming as not connected.
 * `isFastMobileNetwork` classifies the telephony network type into fast or not.
 */
package com.dalvevia.app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetStateUtil {
	private static ConnectivityManager getNetManager(Context context) {
		return (ConnectivityManager) (context
				.getSystemService(Context.CONNECTIVITY_SERVICE));
	}

	private static NetworkInfo getNetInformation(ConnectivityManager manager) {
		// Returns null when there is no active network; `isConnect` handles that case.
		return manager.getActiveNetworkInfo();
	}

	private static NetworkInfo getNetInformation(Context context) {
		return getNetInformation(getNetManager(context));
	}

	private static TelephonyManager getTelephonyManager(Context context) {
		return (TelephonyManager) (context
				.getSystemService(Context.TELEPHONY_SERVICE));
	}

	/**
	 * Returns false when there is no active network, when it is not connected, or when it is
	 * roaming.
	 */
	public static boolean isConnect(Context context) {
		boolean isConnect = false;
		NetworkInfo info = getNetInformation(context);
		if (info != null) {
			isConnect = info.isConnected() && !info.isRoaming();
		}
		return isConnect;
	}

	/**
	 * Reads the telephony network type whether or not mobile data is the active network. The
	 * listed types return true; any other, such as `NETWORK_TYPE_EDGE` or `NETWORK_TYPE_UNKNOWN`,
	 * returns false.
	 */
	public static boolean isFastMobileNetwork(Context context) {
		boolean isFast = false;
		TelephonyManager manager = getTelephonyManager(context);
		switch (manager.getNetworkType()) {
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			isFast = true;
			break;
		case TelephonyManager.NETWORK_TYPE_HSPA: // HSPA(联通)3G
			isFast = true;
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			isFast = true;
			break;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			isFast = true;
			break;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			isFast = true;
			break;
		case TelephonyManager.NETWORK_TYPE_LTE:
			isFast = true;
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
			isFast = true;
			break;
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			isFast = true;
			break;
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			isFast = true;
			break;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			isFast = true;
			break;
		}
		return isFast;
	}

}
