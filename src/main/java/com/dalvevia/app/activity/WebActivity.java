/*
 * Shows a web page named by a WebParam extra inside a pull-to-refresh container, with JavaScript
 * on and long presses blocked. With no title the action bar is hidden; otherwise a custom title is
 * shown. For a logged-in user with a stored name and password, a URL on the app's own service is
 * loaded with an HTTP Basic Authorization header, and other URLs load plainly. Without stored
 * credentials, LoginActivity opens and nothing is loaded. Pulling down reloads the page,
 * MyViewClient stops the spinner when a page finishes, and Back walks the WebView history before
 * leaving.
 */
package com.dalvevia.app.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalvevia.app.R;
import com.dalvevia.app.bean.UserBean;
import com.dalvevia.app.bean.WebParam;
import com.dalvevia.app.manager.UserManager;
import com.dalvevia.app.manager.webview.WebViewJS;
import com.dalvevia.app.views.AutoWebView;
import com.dalvevia.app.views.safeWebView.SafeWebViewBridge.myclient.CustomChromeClient;

import org.springframework.http.HttpAuthentication;
import org.springframework.http.HttpBasicAuthentication;
import org.springframework.http.HttpHeaders;

import java.io.Serializable;

public class WebActivity extends AbstractAsyncActivity implements SwipeRefreshLayout.OnRefreshListener {
	public static final String ParamTAG = "WebActivityParam";
	private AutoWebView wb;
	private SwipeRefreshLayout layout;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);

		// getSerializable gives null when the key is absent, which leaves url and title null.
		Serializable ser = getIntent().getExtras().getSerializable(ParamTAG);
		String url = null;
		String title = null;
		if(ser!=null) {
			final WebParam param = (WebParam) ser;
			url = param.getUrl();
			title = param.getTitle();
		}
		
		if(TextUtils.isEmpty(title)) {
			ActionBar actionBar = getActionBar();
			if(actionBar!=null) actionBar.hide(); // 没有标题的时候就不显示标题栏了
		}else {
			this.setCustomerTitle(title, true);
		}
		layout = new SwipeRefreshLayout(this);
		// 设置 SwipeRefreshLayout 宽度占满父布局，高度自适应
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(params);
		// 重写刷新事件
		layout.setOnRefreshListener(this);
		// 初始化 WebView 部分
		if(wb==null) wb = new AutoWebView(this);
		layout.addView(wb);
		// This replaces the layout set earlier, so the refresh layout holding the WebView becomes
		// the whole content view.
		setContentView(layout);
		
		WebSettings ws = wb.getSettings();
		// 清除cache
		wb.clearCache(true);
		// 设置可以使用JS脚本
		ws.setJavaScriptEnabled(true);
		wb.setWebViewClient(new MyViewClient());
		wb.setWebChromeClient(new CustomChromeClient("Android", WebViewJS.class));
		// 禁止长按事件
		wb.setOnLongClickListener(new View.OnLongClickListener(){
			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press, so the WebView's default long-press
				// handling never runs.
				return true;
			}
		});

		UserManager userManager = new UserManager(this);
		UserBean user = userManager.getUserBean();
		if(user!=null && !TextUtils.isEmpty(user.getUname()) && !TextUtils.isEmpty(user.getUpass())){
			if(user.isLoginstate() && isServiceUrl(url)){
				HttpAuthentication authHeader = new
						HttpBasicAuthentication(user.getUname(),user.getUpass());
				HttpHeaders requestHeaders = new HttpHeaders();
				requestHeaders.setAuthorization(authHeader);
				// toSingleValueMap turns the Spring headers into the plain map loadUrl takes: one
				// Authorization header holding Basic and the base64 of name:password.
				wb.loadUrl(url, requestHeaders.toSingleValueMap());
			}else{
				wb.loadUrl(url);
			}

		}else{
			// Without stored credentials nothing is loaded, and this activity stays under the
			// login screen.
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.righttoleft, R.anim.hold);
		}
	}

	private boolean isServiceUrl(String url) {
		if(TextUtils.isEmpty(url)) return false;
		Uri target = Uri.parse(url);
		Uri base = Uri.parse(getString(R.string.base_uri));
		return target.getHost() != null
				&& target.getHost().equalsIgnoreCase(base.getHost())
				&& target.getScheme() != null
				&& target.getScheme().equalsIgnoreCase(base.getScheme())
				&& target.getPort() == base.getPort();
	}

	private class MyViewClient extends WebViewClient{ // 页面加载完成后结束刷新状态
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			layout.setRefreshing(false);
		}
	}

	/**
	 * 网页可以后退时先在网页内后退，否则关闭页面
	 */
	@Override
	public void onBackPressed(){
		if(wb!=null && wb.canGoBack()){
			wb.goBack();
		}else{
			super.onBackPressed();
		}
	}

	@Override
	public void onRefresh() {   // 刷新页面内容
		// reload re-requests the current page, and the spinner stays until onPageFinished in
		// MyViewClient clears it.
		wb.reload();
	}
	
	/**
	 * Only delegates to the superclass.
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


}
