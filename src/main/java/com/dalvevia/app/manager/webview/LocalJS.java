/*
 * Static methods that each receive the calling WebView, take its Context (and the Activity, when
 * the context is one) and act on it. QQ, QQ Zone and Sina shares go through AndroidShare, WeChat
 * shares go through WeixinShareManager, and SMS sharing uses an ACTION_SENDTO intent. A toast and
 * a page reload are also provided. Every share uses the same fixed title and text from the private
 * helpers, plus an invite link built from two string resources followed by the mobile string
 * stored in SPTools. For WeChat, the data-type string sent by the page picks the
 * ShareLisitener.ShareDataType that is handed on with the share.
 */
package com.dalvevia.app.manager.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.Toast;

import com.dalvevia.app.R;
import com.dalvevia.app.manager.listener.ShareLisitener;
import com.dalvevia.app.share.AndroidShare;
import com.dalvevia.app.share.WeixinShareManager;
import com.dalvevia.app.util.SPTools;

/**
 * 处理webview与本地APP的关系，给前端页面提供一些方法供其调用
 */
public class LocalJS extends BaseJS {
	/**
	 * 接口名称
	 */
	public static final String JS_TAG = "Local";

	/**
	 * 短信分享标记
	 */
	public static final int MSGTag = 10;

	/**
	 * Builds the toast on the application context obtained through the WebView's context and shows
	 * it with the long duration.
	 */
	public static void alert(WebView webView, String msg) {
		Toast.makeText(webView.getContext().getApplicationContext(), msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * 分享到qq
	 * 
	 * @param webView
	 */
	public static void shareQQ(WebView webView) {
		Context mBaseContext = webView.getContext();
		Activity mActivity = null;
		// mActivity stays null when the WebView's context is not an Activity, and that null is
		// what AndroidShare receives.
		if (mBaseContext instanceof Activity) {
			mActivity = (Activity) mBaseContext;
		}
		AndroidShare share = new AndroidShare(mActivity);
		share.shareMsg(AndroidShare.ShareType.QQ, LocalJS.getMsgTitle(), LocalJS.getMsgText(), LocalJS.getLink(mBaseContext), false);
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
		share.shareMsg(AndroidShare.ShareType.QQ_ZONE, LocalJS.getMsgTitle(), LocalJS.getMsgText(), LocalJS.getLink(mBaseContext),
				false);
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
		WeixinShareManager.ShareContentWebpage shareContentWebPageContent = shareManager.new ShareContentWebpage(LocalJS.getMsgTitle(),
				LocalJS.getMsgText(), LocalJS.getLink(mBaseContext), R.drawable.logo);

		// Defaults to Simple, then compares the page string with each enum name ignoring case:
		// "sign" or "SIGN" selects Sign, and any other text keeps Simple. A null string throws
		// NullPointerException at equalsIgnoreCase.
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
		WeixinShareManager.ShareContentWebpage shareContentWebPageContent = shareManager.new ShareContentWebpage(LocalJS.getMsgTitle(),
				LocalJS.getMsgText(), LocalJS.getLink(mBaseContext), R.drawable.logo);

		ShareLisitener.ShareDataType dataType = ShareLisitener.ShareDataType.Simple;
		for (ShareLisitener.ShareDataType type : ShareLisitener.ShareDataType.values()) {
			if (shareDatatype.equalsIgnoreCase(type.name())) {
				dataType = type;
				break;
			}
		}
		// Same content and data-type matching as shareFriend, but with 0 as the second argument.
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
		share.shareMsg(AndroidShare.ShareType.SINA, LocalJS.getMsgTitle(), LocalJS.getMsgText(), LocalJS.getLink(mBaseContext), false);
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
		// The SMS body is the message text immediately followed by the invite link, with no
		// separator between them.
		String shareContent = LocalJS.getMsgText() + LocalJS.getLink(mBaseContext);
		// The smsto: recipient is the stored mobile string, the same value that getLink appends to
		// the link.
		Uri smsToUri = Uri.parse("smsto:" + LocalJS.getMobileStr(mBaseContext));
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		sendIntent.putExtra("sms_body", shareContent);
		// Started for result with MSGTag (10) so the host can tell this return apart in
		// onActivityResult. This requires the WebView's context to be an Activity, because
		// mActivity is dereferenced here.
		mActivity.startActivityForResult(sendIntent, MSGTag);
	}

	public static void reload(WebView webView) {
		webView.reload();
	}

	/*************** 下面的是内部方法，非js调用方法 -- 开始 ***************/
	/**
	 * 获取短信内容
	 * 
	 * @return
	 */
	private static String getMsgText() {
		return "八条鱼签到每月轻松赚30块，这样的机会你还要错过吗？";
	}

	/**
	 * Concatenates base_page_uri, invite_friend_sufix_url and the mobile string. For example,
	 * resources "A" and "B" with mobile "M" give "ABM".
	 */
	private static String getLink(Context mBaseContext) {
		return mBaseContext.getResources().getString(R.string.base_page_uri)
				+ mBaseContext.getResources().getString(R.string.invite_friend_sufix_url) + LocalJS.getMobileStr(mBaseContext);
	}

	private static String getMsgTitle() {
		return "八条鱼 懒人理财工具, 你签或不签 钱就在那里";
	}

	/**
	 * Shared by getLink and shareMsg, so the SMS recipient and the link suffix come from the same
	 * SPTools value.
	 */
	private static String getMobileStr(Context mBaseContext) {
		return SPTools.getSPTools(mBaseContext).getMobileStr();
	}
	/*************** 下面的是内部方法，非js调用方法 -- 结束 ***************/
}
