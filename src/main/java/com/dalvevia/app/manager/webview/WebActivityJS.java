/*
 * Older bridge, marked deprecated, published under the same "Android" tag as WebViewJS. It opens
 * the transferee list using ids that the page passes as strings, and shows a short toast for
 * debugging from the page.
 */
package com.dalvevia.app.manager.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Toast;

import com.dalvevia.app.R;
import com.dalvevia.app.activity.TransfereeListActivity;

@Deprecated
public class WebActivityJS extends BaseJS {

	/**
	 * 接口名称
	 */
	public static final String JS_TAG = "Android";

	/**
	 * 进入转让列表页面
	 * 
	 * @param webView
	 * @param productIdStr
	 * @param creditIdStr
	 */
	public static void transList(WebView webView, String productIdStr, String creditIdStr) {
		Context mBaseContext = webView.getContext();
		Intent intent = new Intent();
		intent.setClass(mBaseContext, TransfereeListActivity.class);
		// Both ids default to 0 when parsing fails. Integer.parseInt throws NumberFormatException
		// for null, empty or non-numeric input, so "12a" gives 0 and "12" gives 12.
		int productId = 0;
		try {
			productId = Integer.parseInt(productIdStr);
		} catch (NumberFormatException e) {
		}

		int creditId = 0;
		try {
			creditId = Integer.parseInt(creditIdStr);
		} catch (NumberFormatException e) {
		}
		intent.putExtra("ARG_CreditId", creditId);
		intent.putExtra("ARG_ProductId", productId);
		mBaseContext.startActivity(intent);
		// The slide-in animation can only be applied when the context is an Activity; the intent
		// itself has already been started either way.
		if(mBaseContext instanceof Activity){
			((Activity)mBaseContext).overridePendingTransition(R.anim.righttoleft, R.anim.hold);
		}
	}
	
	/**
	 * 在网页为定位因输出信息而设置的断点
	 * 
	 * @param webView
	 * @param content 输出的内容
	 */
	public static void breakPoint(WebView webView, String content) {
		Toast.makeText(webView.getContext(), content, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 用于填充js接口
	 * 
	 * @param webView
	 * @param obj
	 */
	public static void toast(WebView webView, Object obj) {
		System.out.printf("breakPoint Function");
	}
}
