package com.dalvevia.app.manager.listener;

/**
 * 分享回调监听
 */
public interface ShareLisitener extends BaseListener {

	/**
	 * 分享的平台类型
	 */
	public enum ShareType {
		QQ, QQZone, WECHAT
	}

	/**
	 * 分享数据的类型
	 */
	public enum ShareDataType {
		/**
		 * Simple is the fallback the share helpers use when the page sends a name that matches no
		 * constant.
		 */
		Simple, Sign
	}

	/**
	 * 分享结束回调
	 * 
	 * @param shareType
	 *            QQ, QQZone, WECHAT
	 * @param isShareSuccess
	 * @param shareMsg
	 * @param dataType 用于标识分享后接着的动作
	 */
	public void onShareComplete(ShareType shareType, boolean isShareSuccess, String shareMsg, ShareDataType dataType);
}
