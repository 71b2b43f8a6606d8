/*
 * Holds the integer page codes that the WebView bridge subclasses share. WebViewJS.openAndroidPage
 * switches on these values to choose which activity to start, and any other value makes it return
 * without navigating.
 */
package com.dalvevia.app.manager.webview;

/**
 * 处理webview与本地APP的关系，给前端页面提供一些方法供其调用
 */
public class BaseJS {
	/**
	 * 大鱼
	 */
	protected static final int Activity_BigFish = 1;
	/**
	 * 小鱼
	 */
	protected static final int Activity_LittleFish = 2;
	/**
	 * 彩虹
	 */
	protected static final int Activity_RainBowFish = 3;
	/**
	 * 账单
	 */
	protected static final int Activity_TransactionRecordList = 4;
	/**
	 * 支付页
	 */
	protected static final int Activity_Payment = 5;
	/**
	 * 注册页
	 */
	protected static final int Activity_Register = 6;
	/**
	 * 账债记录
	 */
	protected static final int Activity_RecordBondList = 7;
	/**
	 * 债权购买
	 */
	protected static final int Activity_TransfereeListActivity = 8;

	public BaseJS() {
	}
}
