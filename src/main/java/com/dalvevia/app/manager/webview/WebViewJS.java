/*
 * Main bridge between page scripts and native screens. Every method is static and receives the
 * calling WebView. openUriInNewPage and openWebPage start WebViewActivity with a WEBViewParam
 * under "WEBVIEW_PARAMS", while openAndroidPage maps a BaseJS page code to an activity class. Both
 * redirect to LoginActivity when shouldLogin is set and UserManager reports the user as not logged
 * in. The short overloads only fill in defaults and funnel into the full versions. JSON data from
 * the page is copied key by key, keeping only Boolean, Integer, String and Long values. Sharing
 * works as in LocalJS, except that the link ends with the user's invite code.
 */
package com.dalvevia.app.manager.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.dalvevia.app.R;
import com.dalvevia.app.activity.AbstractAsyncActivity;
import com.dalvevia.app.activity.BigFishActivity;
import com.dalvevia.app.activity.LittleFishActivity;
import com.dalvevia.app.activity.LoginActivity;
import com.dalvevia.app.activity.PaymentActivity;
import com.dalvevia.app.activity.RainbowFishActivity;
import com.dalvevia.app.activity.RecordBondListActivity;
import com.dalvevia.app.activity.RegisterActivity;
import com.dalvevia.app.activity.TransactionRecordListActivity;
import com.dalvevia.app.activity.TransfereeListActivity;
import com.dalvevia.app.activity.WebViewActivity;
import com.dalvevia.app.bean.UserBean;
import com.dalvevia.app.bean.WEBViewParam;
import com.dalvevia.app.manager.UserManager;
import com.dalvevia.app.manager.listener.ShareLisitener;
import com.dalvevia.app.share.AndroidShare;
import com.dalvevia.app.share.WeixinShareManager;
import com.dalvevia.app.util.SPTools;
import com.dalvevia.app.util.ViewUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理webview与本地APP的关系，给前端页面提供一些方法供其调用
 */
public class WebViewJS extends BaseJS {

	/**
	 * Same tag value as WebActivityJS.JS_TAG.
	 */
	public static final String JS_TAG = "Android";

	/**
	 * 短信分享标记
	 */
	public static final int MSGTag = 10;
	/**
	 * Used only for the warning logged when openAndroidPage finds no Activity.
	 */
	private static final String TAG = WebViewJS.class.getSimpleName();

	/**
	 * webview内部弹出新页面的方法--- 内部用。
	 * 
	 * @param webView
	 * @param url
	 * @param title
	 */
	public static void openUriInNewPage(WebView webView, String url, String title) {
		// Chains through the boolean overloads to the six-argument version with shouldLogin false,
		// no data and isGobleWeb false.
		openUriInNewPage(webView, url, title, false);
	}

	/**
	 * webview内部弹出新页面的方法--- 注，该方法也是主要提供给js调用的方法。
	 * 
	 * @param webView
	 * @param url
	 * @param title
	 * @param object
	 */
	public static void openUriInNewPage(WebView webView, String url, String title, JSONObject object) {
		// Skips the login check and the global flag, and forwards only the page's data object.
		openUriInNewPage(webView, url, title, false, object, false);
	}

	/**
	 * webview内部弹出新页面的方法--- 内部用。
	 * 
	 * @param webView
	 * @param url
	 * @param title
	 * @param shouldLogin
	 */
	public static void openUriInNewPage(WebView webView, String url, String title, boolean shouldLogin) {
		openUriInNewPage(webView, url, title, shouldLogin, false);
	}
	
	/**
	 * webview内部弹出新页面的方法--- 内部用。
	 * 
	 * @param webView
	 * @param url
	 * @param title
	 * @param shouldLogin
	 * @param isGoToBarWeb
	 */
	public static void openUriInNewPage(WebView webView, String url, String title, boolean shouldLogin, boolean isGoToBarWeb) {
		// Null data means the six-argument version does not call setData at all.
		openUriInNewPage(webView, url, title, shouldLogin, null, isGoToBarWeb);
	}
	
	/**
	 * webview内部弹出新页面的方法--- 注，该方法也是主要提供给webview页面调用的方法。
	 * 
	 * @param webView
	 * @param url
	 * @param title
	 * @param shouldLogin
	 */
	public static void openWebPage(WebView webView, String url, String title, boolean shouldLogin) {
		// Unlike the six-argument openUriInNewPage, this variant also marks the param as NEWS with
		// newsUri set, and sets neither a global flag nor any data.
		Intent intent = new Intent();
		Context context = webView.getContext();
		Activity mActivity = null;
		if (context instanceof Activity) {
			mActivity = (Activity) context;
		}
		WEBViewParam params = new WEBViewParam();
		params.setTitle(title);
		params.setNewsUri(url);
		params.setType(WEBViewParam.WEBType.NEWS);
		// When login is required and the user is not logged in, the intent targets LoginActivity
		// without the WEBVIEW_PARAMS extra, so the requested URL is not passed on.
		if (shouldLogin) {
			UserManager manager = new UserManager(mActivity);
			UserBean userBean = manager.getUserBean();
			if (!userBean.isLoginstate()) {
				// 需要登录的页跳转登录注册页面
				intent.setClass(mActivity, LoginActivity.class);
			} else {
				intent.setClass(mActivity, WebViewActivity.class);
				params.setTitle(title);
				params.setUri(url);
				params.setShouldLogin(shouldLogin);
				intent.putExtra("WEBVIEW_PARAMS", params);
			}
		} else {
			intent.setClass(mActivity, WebViewActivity.class);
			params.setTitle(title);
			params.setUri(url);
			params.setShouldLogin(shouldLogin);
			intent.putExtra("WEBVIEW_PARAMS", params);
		}
		// Requires the WebView's context to be an Activity, because the intent is started and the
		// animation applied through mActivity.
		mActivity.startActivity(intent);
		mActivity.overridePendingTransition(R.anim.righttoleft, R.anim.hold);
	}

	/**
	 * webview内部弹出新页面的方法--- 注，该方法也是主要提供给js调用的方法。
	 * 
	 * @param webView
	 * @param url
	 * @param title
	 * @param shouldLogin
	 * @param jsonObject 传到下一页的数据
	 * @param isGobleWeb
	 */
	public static void openUriInNewPage(WebView webView, String url, String title, boolean shouldLogin, JSONObject jsonObject, boolean isGobleWeb) {
		Intent intent = new Intent();
		Context context = webView.getContext();
		// When the context is not an Activity, the whole method does nothing.
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			WEBViewParam params = new WEBViewParam();
			if (shouldLogin) {// 需要登录
				UserManager manager = new UserManager(activity);
				UserBean userBean = manager.getUserBean();
				if (!userBean.isLoginstate()) {
					// 需要登录的页跳转登录注册页面
					intent.setClass(activity, LoginActivity.class);
				} else {
					intent.setClass(activity, WebViewActivity.class);
					params.setTitle(title);
					params.setUri(url);
					params.setShouldLogin(true);
					intent.putExtra("WEBVIEW_PARAMS", params);
				}
			} else {
				intent.setClass(activity, WebViewActivity.class);
				params.setTitle(title);
				params.setUri(url);
				params.setShouldLogin(false);
				intent.putExtra("WEBVIEW_PARAMS", params);
			}
			// 给gobleWeb赋值
			params.setGobleWeb(isGobleWeb);
			// 给data赋值
			if (jsonObject != null) {
				// Keys with JSON null values are skipped, and other types such as Double, nested
				// objects or arrays are dropped. A JSONException stops the loop but keeps the keys
				// already copied. For example, {"id":5,"name":"a","price":1.5,"x":null} yields
				// id=5 and name="a".
				Iterator<String> jsObjKeys = jsonObject.keys();
				Map<String, Object> dataMap = new HashMap<String, Object>();
				while (jsObjKeys.hasNext()) {
					String jsObjKey = jsObjKeys.next();
					if (!jsonObject.isNull(jsObjKey)) {
						Object jsObjValue;
						try {
							jsObjValue = jsonObject.get(jsObjKey);
						} catch (JSONException e) {
							break;
						}
						// 放不同类型的key进dataMap中
						if (jsObjValue instanceof Boolean) {
							dataMap.put(jsObjKey, jsonObject.optBoolean(jsObjKey, false));
						} else if (jsObjValue instanceof Integer) {
							dataMap.put(jsObjKey, jsonObject.optInt(jsObjKey, -1));
						} else if (jsObjValue instanceof String) {
							dataMap.put(jsObjKey, jsonObject.optString(jsObjKey, ""));
						} else if (jsObjValue instanceof Long) {
							dataMap.put(jsObjKey, jsonObject.optLong(jsObjKey, -1l));
						}
					}
				}
				// When the object is non-null but no key survives the filter, the map set here is
				// empty.
				params.setData(dataMap);
			}

			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.righttoleft, R.anim.hold);
		}
	}

	/**
	 * 根据内部标识跳转到指定的页。--- 内部用
	 * 
	 * @param webView
	 * @param type
	 */
	public static void openAndroidPage(WebView webView, int type) {
		openAndroidPage(webView, type, false, (String) null);
	}

	/**
	 * 根据内部标识，是否需要登录跳转到指定的页。--- 内部用
	 * 
	 * @param webView
	 * @param type
	 * @param shouldLogin
	 */
	public static void openAndroidPage(WebView webView, int type, boolean shouldLogin) {
		openAndroidPage(webView, type, shouldLogin, (String) null);
	}

	/**
	 * 根据内部标识跳转到指定的页，并传递数据。--- 内部用
	 * 
	 * @param webView
	 * @param type
	 * @param jsonString
	 */
	public static void openAndroidPage(WebView webView, int type, String jsonString) {
		openAndroidPage(webView, type, false, jsonString);
	}

	/**
	 * 根据内部标识跳转到指定的页，并传递数据。--- 注，该方法也是主要提供给js调用的方法。
	 * 
	 * @param webView
	 * @param type
	 * @param jsonObject
	 */
	public static void openAndroidPage(WebView webView, int type, JSONObject jsonObject) {
		// A null object becomes a null string, which the full version treats as no data.
		String jsonString = null;
		if (jsonObject != null) {
			jsonString = jsonObject.toString();
		}
		openAndroidPage(webView, type, false, jsonString);
	}

	/**
	 * 根据内部标识，跳转到指定的页
	 * 
	 * @param webView
	 * @param type
	 * @param shouldLogin
	 * @param jsonString
	 */
	public static void openAndroidPage(WebView webView, int type, boolean shouldLogin, String jsonString) {
		Intent intent = new Intent();
		Context context = webView.getContext();
		Activity mActivity = null;

		if (context instanceof Activity) {
			mActivity = (Activity) context;
		}

		// Without an Activity, it logs a warning and returns before any intent is resolved.
		if (mActivity == null) {
			Log.w(TAG, "the activity object of WebView be null.");
			return;
		}

		// 根据标识跳转到指定的页面
		switch (type) {
		case Activity_BigFish:// 大鱼
			intent.setClass(mActivity, BigFishActivity.class);
			break;
		case Activity_LittleFish:// 小鱼
			intent.setClass(mActivity, LittleFishActivity.class);
			break;
		case Activity_RainBowFish:// 彩虹
			intent.setClass(mActivity, RainbowFishActivity.class);
			break;
		case Activity_TransactionRecordList:
			intent.setClass(mActivity, TransactionRecordListActivity.class);
			break;
		case Activity_Payment:
			intent.setClass(mActivity, PaymentActivity.class);
			break;
		case Activity_Register:
			intent.setClass(mActivity, RegisterActivity.class);
			break;
		case Activity_RecordBondList:
			intent.setClass(mActivity, RecordBondListActivity.class);
			break;
		case Activity_TransfereeListActivity:
			intent.setClass(mActivity, TransfereeListActivity.class);
			break;
		default:
			return;
		}

		// 如果需要登录，则先跳转登录页
		if (shouldLogin) {
			UserManager manager = new UserManager(mActivity);
			UserBean userBean = manager.getUserBean();
			if (!userBean.isLoginstate()) {
				// 需要登录的页跳转登录页面
				intent.setClass(mActivity, LoginActivity.class);
			}
		}

		JSONObject jsonDataObj = null;
		// Null or empty strings are not parsed, and if string2JSON returns null, the data step is
		// skipped as well.
		if (!TextUtils.isEmpty(jsonString)) {
			jsonDataObj = ViewUtil.string2JSON(jsonString);
		}
		// Applies the same type filter and JSONException cut-off as openUriInNewPage, but each
		// value goes straight into the intent as an extra under its own key.
		if (jsonDataObj != null) {
			Iterator<String> jsObjKeys = jsonDataObj.keys();
			while (jsObjKeys.hasNext()) {
				String jsObjKey = jsObjKeys.next();
				if (!jsonDataObj.isNull(jsObjKey)) {
					Object jsObjValue;
					try {
						jsObjValue = jsonDataObj.get(jsObjKey);
					} catch (JSONException e) {
						break;
					}
					// 放不同类型的key进intent中
					if (jsObjValue instanceof Boolean) {
						intent.putExtra(jsObjKey, jsonDataObj.optBoolean(jsObjKey, false));
					} else if (jsObjValue instanceof Integer) {
						intent.putExtra(jsObjKey, jsonDataObj.optInt(jsObjKey, -1));
					} else if (jsObjValue instanceof String) {
						intent.putExtra(jsObjKey, jsonDataObj.optString(jsObjKey, ""));
					} else if (jsObjValue instanceof Long) {
						intent.putExtra(jsObjKey, jsonDataObj.optLong(jsObjKey, -1l));
					}
				}
			}
		}

		mActivity.startActivity(intent);
		mActivity.overridePendingTransition(R.anim.righttoleft, R.anim.hold);
	}

	/**
	 * 弹出toast提示框
	 * 
	 * @param webView
	 * @param msg
	 */
	public static void toast(WebView webView, String msg) {
		// Uses the WebView's own context and the short duration.
		Toast.makeText(webView.getContext(), msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 弹出toast提示框
	 * 
	 * @param webView
	 * @param msg
	 * @param toastTime
	 */
	public static void toast(WebView webView, String msg, int toastTime) {
		// toastTime is handed to Toast.makeText as its duration, normally Toast.LENGTH_SHORT or
		// Toast.LENGTH_LONG.
		Toast.makeText(webView.getContext(), msg, toastTime).show();
	}

	/**
	 * 统计JS执行时间
	 * 
	 * @param webView
	 * @param beginTime JS开始执行时的时间（毫秒）
	 */
	public static void testLossTime(WebView webView, long beginTime) {
		long endTime = System.currentTimeMillis();
		// beginTime must be epoch milliseconds from the same clock. For example, a begin of 1000
		// and a current time of 1250 shows "250" in the dialog.
		long lossTime = endTime - beginTime;
		alert(webView, String.valueOf(lossTime));
	}

	/**
	 * 弹出提示对话框
	 * 
	 * @param webView
	 */
	public static void alert(WebView webView, String msg) {
		// Needs a context that can host a dialog. Because it is not cancelable, only the OK button
		// closes it.
		AlertDialog.Builder builder = new AlertDialog.Builder(webView.getContext());
		builder.setTitle("提示");
		builder.setMessage(msg);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setCancelable(false);
		builder.create();
		builder.show();
	}

	/**
	 * 弹出提示对话框
	 * 
	 * @param webView
	 */
	public static void alert(WebView webView, int msg) {
		// Converts the value to its decimal text and reuses the String dialog.
		alert(webView, String.valueOf(msg));
	}

	/**
	 * 弹出提示对话框
	 * 
	 * @param webView
	 */
	public static void alert(WebView webView, boolean msg) {
		// Displays "true" or "false" through the String dialog.
		alert(webView, String.valueOf(msg));
	}

	/**
	 * 分享到qq
	 * 
	 * @param webView
	 */
	public static void shareQQ(WebView webView) {
		Context mBaseContext = webView.getContext();
		Activity mActivity = null;
		if (mBaseContext instanceof Activity) {
			mActivity = (Activity) mBaseContext;
		}

		AbstractAsyncActivity asyncActivity = null;
		// For an AbstractAsyncActivity host, the share is built from that typed reference, which
		// selects the AndroidShare constructor that best matches it; otherwise the plain Activity
		// reference is used, and that may be null.
		if (mActivity instanceof AbstractAsyncActivity) {
			asyncActivity = (AbstractAsyncActivity) mActivity;
		}
		AndroidShare share = null;
		if (asyncActivity != null) {
			share = new AndroidShare(asyncActivity);
		} else {
			share = new AndroidShare(mActivity);
		}
		share.shareMsg(AndroidShare.ShareType.QQ, WebViewJS.getMsgTitle(), WebViewJS.getMsgText(), WebViewJS.getLink(mBaseContext), false);
	}

	/**
	 * qq空间分享
	 * 
	 * @param webView
	 */
	public static void shareQQZone(WebView webView) {
		Context mBaseContext = webView.getContext();
		Activity mActivity = null;
		if (mBaseContext instanceof Activity) {
			mActivity = (Activity) mBaseContext;
		}
		AndroidShare share = new AndroidShare(mActivity);
		share.shareMsg(AndroidShare.ShareType.QQ_ZONE, WebViewJS.getMsgTitle(), WebViewJS.getMsgText(), WebViewJS.getLink(mBaseContext), false);
	}

	/**
	 * 分享到微信好友
	 * 
	 * @param webView
	 */
	public static void shareFriend(WebView webView, String shareDatatype) {
		Context mBaseContext = webView.getContext();
		Activity mActivity = null;
		if (mBaseContext instanceof Activity) {
			mActivity = (Activity) mBaseContext;
		}
		WeixinShareManager shareManager = WeixinShareManager.getInstance(mActivity);
		WeixinShareManager.ShareContentWebpage shareContentWebPageContent = shareManager.new ShareContentWebpage(WebViewJS.getMsgTitle(), WebViewJS.getMsgText(),
				WebViewJS.getLink(mBaseContext), R.drawable.logo);

		// Same case-insensitive matching as in LocalJS: unmatched text keeps Simple, and a null
		// string throws at equalsIgnoreCase.
		ShareLisitener.ShareDataType dataType = ShareLisitener.ShareDataType.Simple;
		for (ShareLisitener.ShareDataType type : ShareLisitener.ShareDataType.values()) {
			if (shareDatatype.equalsIgnoreCase(type.name())) {
				dataType = type;
				break;
			}
		}
		// Passes 1 where shareWeChar passes 0, which is the only difference between the two
		// methods.
		shareManager.shareByWeixin(shareContentWebPageContent, 1, dataType);
	}

	/**
	 * 分享到微信圈
	 * 
	 * @param webView
	 */
	public static void shareWeChar(WebView webView, String shareDatatype) {
		Context mBaseContext = webView.getContext();
		Activity mActivity = null;
		if (mBaseContext instanceof Activity) {
			mActivity = (Activity) mBaseContext;
		}
		WeixinShareManager shareManager = WeixinShareManager.getInstance(mActivity);
		WeixinShareManager.ShareContentWebpage shareContentWebPageContent = shareManager.new ShareContentWebpage(WebViewJS.getMsgTitle(), WebViewJS.getMsgText(),
				WebViewJS.getLink(mBaseContext), R.drawable.logo);

		ShareLisitener.ShareDataType dataType = ShareLisitener.ShareDataType.Simple;
		for (ShareLisitener.ShareDataType type : ShareLisitener.ShareDataType.values()) {
			if (shareDatatype.equalsIgnoreCase(type.name())) {
				dataType = type;
				break;
			}
		}
		shareManager.shareByWeixin(shareContentWebPageContent, 0, dataType);
	}

	/**
	 * 新浪分享
	 * 
	 * @param webView
	 */
	public static void shareSina(WebView webView) {
		Context mBaseContext = webView.getContext();
		Activity mActivity = null;
		if (mBaseContext instanceof Activity) {
			mActivity = (Activity) mBaseContext;
		}
		AndroidShare share = new AndroidShare(mActivity);
		share.shareMsg(AndroidShare.ShareType.SINA, WebViewJS.getMsgTitle(), WebViewJS.getMsgText(), WebViewJS.getLink(mBaseContext), false);
	}

	/**
	 * 短信分享
	 * 
	 * @param webView
	 */
	public static void shareMsg(WebView webView) {
		Context mBaseContext = webView.getContext();
		Activity mActivity = null;
		if (mBaseContext instanceof Activity) {
			mActivity = (Activity) mBaseContext;
		}
		String shareContent = WebViewJS.getMsgText() + WebViewJS.getLink(mBaseContext);
		// Unlike LocalJS, the smsto: URI has no recipient, so the SMS app opens with only the body
		// filled in.
		Uri smsToUri = Uri.parse("smsto:");
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		sendIntent.putExtra("sms_body", shareContent);
		// Requires an Activity context, because the result is delivered back to it under MSGTag.
		mActivity.startActivityForResult(sendIntent, MSGTag);
	}

	/**
	 * 获取短信内容
	 * 
	 * @return
	 */
	private static String getMsgText() {
		return "八条鱼签到每月轻松赚30块，这样的机会你还要错过吗？";
	}

	/**
	 * Ends the link with the logged-in user's invite code, whereas LocalJS appends the mobile
	 * string.
	 */
	private static String getLink(Context mBaseContext) {
		return mBaseContext.getResources().getString(R.string.base_page_uri)
				+ mBaseContext.getResources().getString(R.string.invite_friend_sufix_url) + WebViewJS.getInviteCode(mBaseContext);
	}

	private static String getMsgTitle() {
		return "八条鱼 懒人理财工具, 你签或不签 钱就在那里";
	}

	private static String getMobileStr(Context mBaseContext) {
		return SPTools.getSPTools(mBaseContext).getMobileStr();
	}

	private static String getInviteCode(Context mBaseContext) {
		// Reads the invite code from the UserBean that UserManager builds for this context.
		UserManager manager = new UserManager(mBaseContext);
		UserBean userBean = manager.getUserBean();
		return userBean.getInviteCode();
	}

	// //////////////////////////////////////////
	// 刷新功能，清空缓存
	// //////////////////////////////////////////
	public static void reload(WebView webView) {
		// goBackOrForward(0) stays on the current entry. The cache is then cleared, including disk
		// files because of true, the history is dropped, and the current page reloads.
		webView.goBackOrForward(0);
		webView.clearCache(true);
		webView.clearHistory();
		webView.reload();
	}

	// //////////////////////////////////////////
	// 获取IMSI值
	// //////////////////////////////////////////
	public static String getIMSI(WebView webView) {
		TelephonyManager telephonyManager = (TelephonyManager) webView.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		// Returns the SIM subscriber ID. The platform requires phone-state permission for this
		// call, and it can return null, for example when no SIM is present.
		return telephonyManager.getSubscriberId();
	}

	// //////////////////////////////////////////
	// 获取Os SDK值
	// //////////////////////////////////////////
	public static int getOsSdk(WebView webView) {
		// Reports the platform API level of the device the app is running on.
		return Build.VERSION.SDK_INT;
	}

	// **************************************
	// 返回
	// **************************************
	public static void goBack(WebView webView) {
		// Closes the hosting Activity instead of navigating back inside the WebView; when the
		// context is not an Activity, nothing happens.
		if (webView.getContext() instanceof Activity) {
			((Activity) webView.getContext()).finish();
		}
	}
}
