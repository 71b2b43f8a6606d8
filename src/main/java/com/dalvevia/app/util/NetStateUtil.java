package com.dalvevia.app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetStateUtil {
	private static ConnectivityManager getNetManager(Context context) {
		ConnectivityManager cm = (ConnectivityManager) (context
				.getSystemService(Context.CONNECTIVITY_SERVICE));
		return cm;
	}

	private static NetworkInfo getNetInfomation(ConnectivityManager cm) {
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info;
	}

	private static NetworkInfo getNetInfomation(Context context) {
		return getNetInfomation(getNetManager(context));
	}

	private static TelephonyManager getTelephonyManager(Context context) {
		TelephonyManager tm = (TelephonyManager) (context
				.getSystemService(Context.TELEPHONY_SERVICE));
		return tm;
	}

	public static boolean isConnect(Context context) {
		boolean isConnect = false;
		NetworkInfo info = getNetInfomation(context);
		if (info != null) {
			isConnect = info.isConnected() && !info.isRoaming();
		}
		return isConnect;
	}

	public static boolean isFastMobileNetwork(Context context) {
		boolean b = false;
		TelephonyManager manager = getTelephonyManager(context);
		switch (manager.getNetworkType()) {
		case 5: // EVDO_0
			b = true;
			break;
		case 10: // HSPA(联通)3G
			b = true;
			break;
		case 6: // EVDO_A
			b = true;
			break;
		case 8: // HSDPA
			b = true;
			break;
		case 9: // HSUPA
			b = true;
			break;
		case 13: // LTE
			b = true;
			break;
		case 12: // EVDO_B
			b = true;
			break;
		case 14: // EHRPD
			b = true;
			break;
		case 15: // HSPAP
			b = true;
			break;
		case 3: // UMTS
			b = true;
			break;
		}
		return b;
	}

}
