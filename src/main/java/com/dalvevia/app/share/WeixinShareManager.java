package com.dalvevia.app.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalvevia.app.R;
import com.dalvevia.app.manager.listener.ShareLisitener;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信分享: 把网页链接发到微信会话 (scene 0) 或朋友圈 (scene 1).
 * 分享结果由微信回调 WXEntryActivity, 再交给 AndroidShare.onResp, 它从 transaction 读出数据类型.
 */
public class WeixinShareManager {

	private static WeixinShareManager instance;
	private Context context;
	private IWXAPI wxApi;

	private WeixinShareManager(Context context) {
		this.context = context;
		String appId = context.getString(R.string.weixin_app_id);
		wxApi = WXAPIFactory.createWXAPI(context, appId, false);
		wxApi.registerApp(appId);
	}

	/**
	 * 只保存 Application 的 Context, 单例不持有 Activity
	 */
	public static WeixinShareManager getInstance(Activity activity) {
		Context context = activity.getApplicationContext();
		if (instance == null || instance.context != context) {
			instance = new WeixinShareManager(context);
		}
		return instance;
	}

	/**
	 * 分享网页
	 *
	 * @param content  标题、描述、链接与缩略图
	 * @param scene    0 微信会话, 1 朋友圈
	 * @param dataType 分享后接着的动作, 作为 transaction 带回
	 */
	public void shareByWeixin(ShareContentWebpage content, int scene, ShareLisitener.ShareDataType dataType) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = content.getUrl();

		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = content.getTitle();
		msg.description = content.getContent();
		Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), content.getPicResource());
		msg.setThumbImage(thumb);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = dataType.name();
		req.message = msg;
		req.scene = scene;
		wxApi.sendReq(req);
	}

	/**
	 * 分享的网页内容
	 */
	public class ShareContentWebpage {
		private String title;
		private String content;
		private String url;
		private int picResource;

		public ShareContentWebpage(String title, String content, String url, int picResource) {
			this.title = title;
			this.content = content;
			this.url = url;
			this.picResource = picResource;
		}

		public String getTitle() {
			return title;
		}

		public String getContent() {
			return content;
		}

		public String getUrl() {
			return url;
		}

		public int getPicResource() {
			return picResource;
		}
	}

}
