/*
 * Wraps `SharedPreferences` for user and login data, which lives in the "config" file, and for
 * QR-share data, which lives in a file chosen by `SPType`. Each factory call builds a new
 * instance. The preferences handle is re-resolved at the start of every method: `initSP` honours
 * the type, while `initConfigSP` always opens "config". `saveUserBean` performs partial updates,
 * and `userLogoff` wipes the file but keeps the channel id. All writes use `apply()`.
 */
package com.dalvevia.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dalvevia.app.bean.ConfigSPObj;
import com.dalvevia.app.bean.ShareQRBean;
import com.dalvevia.app.bean.UserBean;
import com.tencent.bugly.crashreport.CrashReport;

@SuppressWarnings("deprecation")
public class SPTools {

	/**
	 * Overwritten by each factory call; neither factory reuses an existing instance.
	 */
	private static SPTools tools;
	private SharedPreferences sp;
	private Context mContext;
	/**
	 * A null type makes `initSP` open "config", the same file `SPType.USERINFO` names.
	 */
	private SPType type;

	private SPTools(Context context) {
		mContext = context;
	}

	/**
	 * Leaves `type` null, so `getQRBean` returns null and `clear` or `saveQRBean` act on "config".
	 */
	@Deprecated
	public static SPTools getSPTools(Context context) {
		tools = new SPTools(context);
		return tools;
	}
	
	public static SPTools getSPTools(Context context, SPType type) {
		tools = new SPTools(context);
		tools.type = type;
		return tools;
	}

	/**
	 * Wipes the whole file chosen by `type`. For a null or `USERINFO` type that includes the
	 * session id and login data.
	 */
	public void clear() {
		initSP();
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.apply();
	}

	/**
	 * Returns null unless the type is `QRCODE`. Absent strings come back as the text "null", not
	 * Java null.
	 */
	public ShareQRBean getQRBean() {
		ShareQRBean bean = null;
		if (type != null && type == SPType.QRCODE) {
			initSP();
			bean = new ShareQRBean();
			bean.setUname(sp.getString("uname", "null"));
			bean.setDate(sp.getString("date", "null"));
			bean.setTrue(sp.getBoolean("isTrue", false));
		}
		return bean;
	}

	/**
	 * Writes to whatever file `type` selects, so with a null or `USERINFO` type these keys land in
	 * "config".
	 */
	public void saveQRBean(ShareQRBean bean) {
		initSP();
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("uname", bean.getUname());
		editor.putString("date", bean.getDate());
		editor.putBoolean("isTrue", bean.isTrue());
		editor.apply();
	}

	private void initSP() {
		if (type == null) {
			sp = mContext.getSharedPreferences("config", Context.MODE_PRIVATE);
		} else {
			sp = mContext.getSharedPreferences(type.getType(), Context.MODE_PRIVATE);
		}
	}

	/**
	 * Ignores `type`, so the user methods below always read "config", even on a `QRCODE` instance.
	 */
	private void initConfigSP() {
		sp = mContext.getSharedPreferences("config",
				Context.MODE_PRIVATE);
	}

	public String getJsessionId() {
		initConfigSP();
		return sp.getString(AppUtil.JSESSIONID, AppUtil.EMPTY_STRING);
	}

	/**
	 * The username is lowercased here. `redtGuide` defaults to null, whereas `getUserBean`
	 * defaults the same key to its own name.
	 */
	public ConfigSPObj getConfigSP() {
		initConfigSP();
		ConfigSPObj config = new ConfigSPObj();
		config.setJsessionId(sp.getString(AppUtil.JSESSIONID, AppUtil.EMPTY_STRING));
		config.setAuthorized(sp.getBoolean(AppUtil.AUTHORIZED, false));
		config.setUsername(sp.getString(AppUtil.USERNAME,
				AppUtil.EMPTY_STRING).toLowerCase());
		config.setRealNameInfo(sp.getString(AppUtil.REAL_NAME_INFO,
				AppUtil.EMPTY_STRING));
		config.setYestodayInteres(sp.getString(AppUtil.YESTODYA_INTEREST,
				AppUtil.EMPTY_STRING));
		config.setRedtGuide(sp.getString(AppUtil.HAD_REDT_GUIDE, null));
		config.setPassword(sp.getString(AppUtil.PASSWORD, AppUtil.EMPTY_STRING));
		config.setHadBindedBankCard(sp
				.getBoolean(AppUtil.HAD_BIND_BANKCARD, false));
		config.setMobile(sp.getString(AppUtil.MOBILE, AppUtil.EMPTY_STRING));
		return config;
	}

	public UserBean getUserBean() {
		initConfigSP();
		UserBean bean = new UserBean();
		bean.setUname(sp.getString(AppUtil.USERNAME, AppUtil.EMPTY_STRING));
		bean.setUpass(sp.getString(AppUtil.PASSWORD, AppUtil.EMPTY_STRING));
		// Login state and `authorized` both come from the `AUTHORIZED` key.
		bean.setLoginstate(sp.getBoolean(AppUtil.AUTHORIZED, false));
		bean.setHadRedtGuide(sp.getString(AppUtil.HAD_REDT_GUIDE,
				AppUtil.HAD_REDT_GUIDE));
		bean.setMobileNum(sp.getString(AppUtil.MOBILE, AppUtil.EMPTY_STRING));
		bean.setHadsetIdnum(sp.getBoolean(AppUtil.HAD_SET_IDNUM, false));
		bean.setHadsetMobile(sp.getBoolean(AppUtil.HAD_SET_MOBILE, false));
		bean.setHadsetRealname(sp.getBoolean(AppUtil.HAD_SET_REALNAME, false));
		bean.setHadbindBankcard(sp.getBoolean(AppUtil.HAD_BIND_BANKCARD, false));
		bean.setHadtradePassword(sp
				.getBoolean(AppUtil.HAD_TRADE_PASSWORD, false));
		bean.setInviteCode(sp.getString(AppUtil.INVITE_CODE,
				AppUtil.EMPTY_STRING));
		bean.setChannelId(sp.getString(AppUtil.ChannelId, AppUtil.EMPTY_STRING));
		bean.setJsessionId(sp.getString(AppUtil.JSESSIONID,
				AppUtil.EMPTY_STRING));
		// `authorized` is set only when the key exists, so a fresh install leaves it unset on the
		// bean instead of false.
		boolean hasAuthorized = sp.contains(AppUtil.AUTHORIZED);
		if (hasAuthorized) {
			bean.setAuthorized(sp.getBoolean(AppUtil.AUTHORIZED, false));
		}
		return bean;
	}
	public String getMobileStr() {

		initConfigSP();
		return sp.getString(AppUtil.MOBILE, AppUtil.EMPTY_STRING);
	}
	/**
	 * Sets the crash-report user id to "unlogin", then clears "config". The channel id is read
	 * first so it can survive the clear. `Editor.clear()` is applied before the puts when
	 * committed, so the three re-added keys persist whatever the call order.
	 */
	public void userLogoff() {
		CrashReport.setUserId("unlogin");
		initConfigSP();
		SharedPreferences.Editor editor = sp.edit();
		UserBean bean = getUserBean();
		String channelId = bean.getChannelId();
		editor.clear();
		editor.putString(AppUtil.ChannelId, channelId);
		editor.putBoolean(AppUtil.AUTHORIZED, false);
		editor.putString(AppUtil.HAD_REDT_GUIDE, AppUtil.HAD_REDT_GUIDE);
		editor.apply();
	}

	/**
	 * Partial update: empty strings and null Booleans are skipped, so earlier stored values stay.
	 * `HAD_REDT_GUIDE` is always written with its own name as the value. The crash-report user id
	 * is set to the name even when it is empty.
	 */
	public void saveUserBean(UserBean bean) {
		CrashReport.setUserId(bean.getUname());
		initConfigSP();
		SharedPreferences.Editor editor = sp.edit();
		if (!TextUtils.isEmpty(bean.getUname())) {
			editor.putString(AppUtil.USERNAME, bean.getUname());
		}
		if (!TextUtils.isEmpty(bean.getUpass())) {
			editor.putString(AppUtil.PASSWORD, bean.getUpass());
		}
		if (bean.isLoginstate() != null) {
			editor.putBoolean(AppUtil.AUTHORIZED, bean.isLoginstate());
		}
		editor.putString(AppUtil.HAD_REDT_GUIDE, AppUtil.HAD_REDT_GUIDE);
		if (!TextUtils.isEmpty(bean.getMobileNum())) {
			editor.putString(AppUtil.MOBILE, bean.getMobileNum());
		}
		if (bean.isHadsetIdnum() != null) {
			editor.putBoolean(AppUtil.HAD_SET_IDNUM, bean.isHadsetIdnum());
		}
		if (bean.isHadsetMobile() != null) {
			editor.putBoolean(AppUtil.HAD_SET_MOBILE, bean.isHadsetMobile());
		}
		if (bean.isHadsetRealname() != null) {
			editor.putBoolean(AppUtil.HAD_SET_REALNAME, bean.isHadsetRealname());
		}
		if (bean.isHadbindBankcard() != null) {
			editor.putBoolean(AppUtil.HAD_BIND_BANKCARD, bean.isHadbindBankcard());
		}
		if (bean.isHadtradePassword() != null) {
			editor.putBoolean(AppUtil.HAD_TRADE_PASSWORD, bean.isHadtradePassword());
		}
		if (!TextUtils.isEmpty(bean.getInviteCode())) {
			editor.putString(AppUtil.INVITE_CODE, bean.getInviteCode());
		}
		if (!TextUtils.isEmpty(bean.getChannelId())) {
			editor.putString(AppUtil.ChannelId, bean.getChannelId());
		}
		// Sets the precedence for `AUTHORIZED`. A null login state writes true, but a non-null
		// `getAuthorized()` is put last and wins. For example, a null login state with
		// `authorized` false stores false.
		if (bean.isLoginstate() == null) {
			editor.putBoolean(AppUtil.AUTHORIZED, true);
		}
		if(bean.getAuthorized() != null){
			editor.putBoolean(AppUtil.AUTHORIZED, bean.getAuthorized());
		}
		editor.apply();
	}
	
	/**
	 * `USERINFO` names "config", the same file `initConfigSP` opens.
	 */
	public enum SPType {
		USERINFO("config"), QRCODE("qrcode");

		private String type;

		private SPType(String type) {
			this.type = type;
		}

		public String getType() {
			return type;
		}
	}

}
