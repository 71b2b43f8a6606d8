/*
 * Starts shares of a title, text and link to social apps and handles their results. shareMsg maps
 * a ShareType to a target app: QQ and QQ_ZONE go through the Tencent SDK with the shared listener,
 * and the other types build an ACTION_SEND intent started for result, with the type's ordinal as
 * request code, so the hosting activity decodes the outcome. A successful QQ share reports a
 * ShareQRBean through QRManager, and onResp does the same for WeChat results, choosing the bean by
 * the hosting activity's class. The static mTencent is recreated before each QQ or Qzone share and
 * exposed through getTencent.
 */
package com.dalvevia.app.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.Toast;

import com.dalvevia.app.R;
import com.dalvevia.app.activity.MainActivity;
import com.dalvevia.app.activity.WebViewActivity;
import com.dalvevia.app.bean.ShareQRBean;
import com.dalvevia.app.manager.QRManager;
import com.dalvevia.app.manager.listener.ShareLisitener;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import org.json.JSONObject;

/**前置条件：1.在相应的startActivityForResult ，之后实现 requestCode的解析以及外部传入的ShareType 对象来 做出相应的动作
 * @描述 分享dialog 回调实现，回调解析在activity执行
 */
public class AndroidShare implements IWXAPIEventHandler{
	private Activity activity;
	/**
	 * Static, so it is shared by all instances and holds whichever instance initTencent created
	 * last; getTencent returns null before the first QQ or Qzone share.
	 */
	public static Tencent mTencent;
	/**
	 * One listener serves both shareQQ and shareToQzone, so both report through onComplete below.
	 */
	private IUiListener listener = new IUiListener() {
		@Override
		public void onError(UiError e) {
			Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
			System.out.println(e.toString());
		}

		@Override
		public void onComplete(Object response) {
			Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
			QRManager qrManager = new QRManager(activity);
			ShareQRBean shareQRBean = new ShareQRBean();
			// Only a JSONObject response leads to a QR report; any other response just shows the
			// toast. optString gives "" for a missing key, and the bean is tagged QQ even for a
			// Qzone share because the listener is shared.
			if(response instanceof JSONObject){
                JSONObject jsonObject=(JSONObject) response;
                shareQRBean.setUname(jsonObject.optString("uname"));
                shareQRBean.setDate(jsonObject.optString("date"));
                shareQRBean.setQrCode(jsonObject.optString("qrCode"));
                shareQRBean.setTrue(true);
                shareQRBean.setType(ShareLisitener.ShareType.QQ);
                qrManager.sendQRToServer(shareQRBean);
            }
		}

		@Override
		public void onCancel() {
			Toast.makeText(activity, "分享取消", Toast.LENGTH_SHORT).show();
			System.out.println("Cancel");
		}
	};
	
	/**
	 * The activity is used for toasts, resources and as the QRManager context, and it receives the
	 * results of intent-based shares.
	 */
	public AndroidShare(Activity shareActivity) {
		activity = shareActivity;
	}

	/**分享类型
	 */
	public static enum ShareType {
		/**
		 * The ordinal is used as the startActivityForResult request code, so reordering these
		 * constants changes the codes the activity must decode.
		 */
		WECHAT_FRIEDN /*微信朋友圈*/, WECHAT/*微信*/, SINA/*微博*/, QQ/*手机QQ*/
        ,QQ_ZONE/*qqzone*/;
	}

	/**自定义的dialog的分享事件封装对象
	 */
	private class ShareItem {
		/**
		 * Bundles the target app's label, activity class and package so the intent branch can
		 * address that app directly.
		 */
		public ShareItem(String title, String activityName, String packageName) {
			this.title = title;
			this.activityName = activityName;
			this.packageName = packageName;
		}

		String title = "";
		String packageName = "";
		String activityName = "";
	}

	/**分享
	 * @param type     分享类型
	 * @param msgTitle 分享消息标题
	 * @param msgText  分享消息正文
	 * @param link     分享链接
	 * @param update   未使用
	 */
	public void shareMsg(ShareType type , String msgTitle, String msgText , String link, boolean update) {
		ShareItem item = null;
		// The first switch picks the target component; the second decides whether the SDK or an
		// intent carries the share.
		switch (type) {
		case WECHAT_FRIEDN:
			item = new ShareItem("朋友圈", "com.tencent.mm.ui.tools.ShareToTimeLineUI",
					"com.tencent.mm");
			break;
		case WECHAT:
			item = new ShareItem("微信", "com.tencent.mm.ui.tools.ShareImgUI", "com.tencent.mm");
			break;
		case SINA:
			item = new ShareItem("新浪微博", "com.sina.weibo.EditActivity", "com.sina.weibo");
			break;
		case QQ:
			item = new ShareItem("qq", "com.tencent.mobileqq.activity.JumpActivity", "com.tencent.mobileqq");
			break;
        case QQ_ZONE:
            item = new ShareItem("qq空间", "com.qzone.ui.operation.QZonePublishMoodActivity", "com.qzone");
            break;
		default:
			break;
		}
		switch (type){
			// QQ and Qzone shares go through the Tencent SDK, so the ShareItem built above is not
			// read for them.
			case QQ:
				shareQQ(msgTitle,msgText,link);
				break;
            case QQ_ZONE:
                shareToQQzone(msgTitle, msgText, link);
                break;
			default:
				Intent intent = new Intent();
				intent.setType("text/html");
				// With a link, the text becomes an HTML anchor: link L and text T give the Spanned
				// form of <a href='L'>T</a>; without one the plain text is sent.
				if (!TextUtils.isEmpty(link)) {
					intent.putExtra(Intent.EXTRA_TEXT,
							Html.fromHtml("<a href='" + link + "'>" + msgText + "</a>"));
				} else {
					intent.putExtra(Intent.EXTRA_TEXT, msgText);
				}
				intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.setAction(Intent.ACTION_SEND);
				// setDataAndType attaches an empty Uri while keeping the same text/html type set
				// earlier.
				Uri uri = Uri.parse("");
				intent.setDataAndType(uri, "text/html");
				// For the three types that reach this branch the package name is non-empty, so the
				// intent targets that app directly; the chooser is used only for an empty package
				// name.
				if(!item.packageName.isEmpty()){
					intent.setComponent(new ComponentName(item.packageName, item.activityName));
					// Request codes here are 0 for WECHAT_FRIEDN, 1 for WECHAT and 2 for SINA.
					activity.startActivityForResult(intent, type.ordinal());
				}else{
					activity.startActivityForResult(Intent.createChooser(intent, msgTitle), type.ordinal());
				}
				break;
		}
	}

	/**
	 * The image URL is the base_page_uri string resource followed by logo_uri, and the title
	 * doubles as appName; the Tencent instance is recreated just before the call so mTencent is
	 * never read before initTencent sets it.
	 */
	private void shareQQ(String title, String msgText, String targetUrl){
		Bundle params = new Bundle();
		params.putInt("req_type", 6);
		params.putString("targetUrl", targetUrl);
		params.putString("title", title);
		params.putString("summary", msgText);
		params.putString("imageUrl", activity.getResources().getString(
				R.string.base_page_uri)
				+ activity.getString(R.string.logo_uri));
		params.putString("appName",title);
		initTencent();
		mTencent.shareToQQ(activity, params, listener);
	}

    /**
     * Same bundle as shareQQ except for req_type and the image, which Qzone takes as a one-element
     * list under the same imageUrl key.
     */
    private void shareToQQzone(String title, String msgText, String targetUrl) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", msgText);
        params.putString("targetUrl", targetUrl);
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(activity.getResources().getString(R.string.base_page_uri)
                + activity.getString(R.string.logo_uri));
        params.putStringArrayList("imageUrl", imageUrls);
        initTencent();
        mTencent.shareToQzone(activity, params, listener);
    }

	/**
	 * Builds the instance from the app_id string resource, replacing the static field for every
	 * caller of getTencent.
	 */
	private void initTencent() {
		mTencent = Tencent.createInstance(activity.getResources().getString(R.string.app_id), activity);
	}

	public static Tencent getTencent(){
		return mTencent;
	}

	@Override
	public void onReq(BaseReq req) {
		// Requests from WeChat are only logged; no other action is taken.
		System.out.println("WXEntryActivity.onReq()");
	}

	/**
	 * 微信分享结果回调
	 * @param resp
	 */
	@Override
	public void onResp(BaseResp resp) {
		// Only ERR_OK leads to a QR report; cancel and auth-denied show toasts, and every other
		// code is ignored.
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				Toast.makeText(activity.getApplicationContext(), "分享成功", Toast.LENGTH_LONG).show();
				String dataType = resp.transaction;
				// resp.transaction carries the share data type chosen by the sender; a Simple
				// share shows the toast and skips the QR report.
				if(!dataType.equals(ShareLisitener.ShareDataType.Simple.name())){
				QRManager qrManager = new QRManager(activity);
				ShareQRBean shareQRBean = null;
				// The bean source depends on the exact hosting class: MainActivity uses getBean,
				// WebViewActivity uses getLocalBean, and any other class, subclasses included,
				// uses getBean when isTrue() holds and falls back to getLocalBean otherwise.
				if(activity.getClass().equals(MainActivity.class)){
					shareQRBean = qrManager.getBean();
				}else if(activity.getClass().equals(WebViewActivity.class)){
					shareQRBean = qrManager.getLocalBean();
				}else{
					if(qrManager.getBean().isTrue()){
						shareQRBean = qrManager.getBean();
					}
					if(shareQRBean == null){
						shareQRBean = qrManager.getLocalBean();
					}
				}
				// Both WeChat chat and timeline shares are reported with type WECHAT, since this
				// callback does not tell them apart.
				shareQRBean.setType(ShareLisitener.ShareType.WECHAT);
				qrManager.sendQRToServer(shareQRBean);
			}
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				Toast.makeText(activity.getApplicationContext(), "分享取消", Toast.LENGTH_LONG).show();
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				Toast.makeText(activity.getApplicationContext(), "分享拒绝", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
		}
	}

}
