/*
 * Shows one web page in a pull-to-refresh WebView, set up from a WEBViewParam passed under the
 * "WEBVIEW_PARAMS" extra. onCreate builds the address from that parameter and either sends the
 * user to LoginActivity or loads the page. When the user is logged in and the target is the
 * base_uri service, the load carries basic-auth and extra headers. MyViewClient then drives each
 * load: it keeps allowed links in the WebView and runs 10- and 30-second timers whose messages
 * reach its Handler. It also swaps in the asset error pages on failure. Share results come back
 * through onActivityResult and onShareComplete.
 */
package com.dalvevia.app.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevia.app.R;
import com.dalvevia.app.bean.ShareQRBean;
import com.dalvevia.app.bean.UserBean;
import com.dalvevia.app.bean.WEBViewParam;
import com.dalvevia.app.manager.QRManager;
import com.dalvevia.app.manager.UserManager;
import com.dalvevia.app.manager.listener.ShareLisitener;
import com.dalvevia.app.manager.webview.WebViewJS;
import com.dalvevia.app.util.NetStateUtil;
import com.dalvevia.app.views.AutoWebView;
import com.dalvevia.app.views.safeWebView.SafeWebViewBridge.myclient.CustomChromeClient;
import com.tencent.tauth.Tencent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.springframework.http.HttpAuthentication;
import org.springframework.http.HttpBasicAuthentication;
import org.springframework.http.HttpHeaders;

/**
 * Serves as both the refresh listener and the share callback; JavaScript is switched on in
 * onCreate, hence the lint suppression.
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends AbstractAsyncActivity implements
		SwipeRefreshLayout.OnRefreshListener, ShareLisitener {
	private static String TAG = WebViewActivity.class.getSimpleName();
	private AutoWebView wb;
	private SwipeRefreshLayout layout;
	/**
	 * Full addresses of the asset pages for no network, a load that is too slow, and a missing
	 * address; onCreate fills them before any load, and the client reads them later.
	 */
	private String netErrorPage = "";
	private String serverPage = "";
	private String unlawfulPage = "";
	private static boolean debug = false;
	private ShareQRBean bean = null;
	private QRManager manager = null ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getIntent().getExtras();
		Map<String, Object> map = null;
		// Anything other than a WEBViewParam here leaves every value at its default, so the empty
		// url later becomes the unlawful page.
		Serializable paramsExtra = bundle.getSerializable("WEBVIEW_PARAMS");
		this.getResources().getStringArray(R.array.htmlWhitelists);
		
		String title = "";
		String url = "";
		boolean shouldLogin = false;
		boolean gobleWeb = false;
		WEBViewParam.WEBType type = null;
		String typeData = "";
		
		if (paramsExtra instanceof WEBViewParam) {
			WEBViewParam param = (WEBViewParam) paramsExtra;
			url = param.getUri();
			title = param.getTitle();
			shouldLogin = param.isShouldLogin();
			gobleWeb = param.isGobleWeb();
			map = param.getData(); 
			type =  param.getType();
			typeData = param.getNewsUri();
			
			if (debug) Log.d(TAG, param.toString());
		} else {
			Log.e(TAG, "the param is erro.check the WEBViewParam!");
		}

		//获取页面
		netErrorPage = assetUri() + getString(R.string.netErroPage);
		serverPage = assetUri() + getString(R.string.serverErroPage);
		unlawfulPage = assetUri() + getString(R.string.unlawfulpage);

		if (!TextUtils.isEmpty(title) && !title.equalsIgnoreCase("null")) {
			setCustomerTitle(title, true);
		}

		// The literal text "null" counts as no address, so a url of "NULL" also falls back to the
		// unlawful page.
		if (TextUtils.isEmpty(url) || "null".equalsIgnoreCase(url)) {
			url = unlawfulPage;
		}

		// The refresh layout is the whole content view; pulling it calls onRefresh, which reloads
		// the current page.
		layout = new SwipeRefreshLayout(this);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(layoutParams);
		layout.setOnRefreshListener(this);

		if (wb == null) {
			wb = new AutoWebView(this);
		}

		layout.addView(wb);
		this.setContentView(layout);

		WebSettings ws = wb.getSettings();

		// Passing true also drops cached files on disk, so each visit fetches the page again.
		wb.clearCache(true);//清空缓存

		ws.setJavaScriptEnabled(true);
		MyViewClient client = new MyViewClient();
		wb.setWebViewClient(client);
		wb.setWebChromeClient(new CustomChromeClient("Android",
				WebViewJS.class));

		// Returning true consumes every long press, so the WebView's own long-press handling never
		// starts.
		wb.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		
		// Before KitKat, images wait until onPageFinished turns loading on, so the text appears
		// first.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			ws.setLoadsImagesAutomatically(true);
		}else {
			ws.setLoadsImagesAutomatically(false);
		}

		// ********************************以下配置是自动登陆专用
		UserBean bean = new UserManager(this).getUserBean();

		// This local UserBean hides the share-record field of the same name. A page that needs a
		// login, when no stored name or password exists, opens LoginActivity and loads nothing
		// here.
		if (shouldLogin && (bean == null || TextUtils.isEmpty(bean.getUname()) || TextUtils
						.isEmpty(bean.getUpass()))) {

			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			this.overridePendingTransition(R.anim.righttoleft, R.anim.hold);
		} else {
			// The relative uri gets base_page_html_uri by default, or base_page_uri when gobleWeb
			// is set.
			if (!gobleWeb) {
				url = basePageHtmlURI() + url;
			} else {
				url = basePageURI() + url;
			}
			
			if (debug) Log.d(TAG, url);
			
			//针对WEBType的特殊处理
			if (type != null) {
				// NEWS replaces the built address with the unprefixed news uri; SIGN keeps the
				// address and only adds the title-bar question icon.
				switch (type) {
				case NEWS:		//新闻与公告
					url = typeData;
					break;
				case SIGN:
					//右上角的文字问号
					this.signQuestion();
					break;
				default:
					break;
				}
			}
			
			if (NetStateUtil.isConnect(this)) {
				// the log-in goes only to the app's own service, not to another site's page
				if (bean.isLoginstate() && client.matchesBase(url, getString(R.string.base_uri))) {
					// Credentials go out only when the user is logged in and the target's scheme,
					// host and port equal those of base_uri. Each data-map entry becomes a header
					// through String.valueOf, so a null value is sent as "null".
					HttpAuthentication authHeader = new HttpBasicAuthentication(
							bean.getUname(), bean.getUpass());
					HttpHeaders requestHeaders = new HttpHeaders();
					requestHeaders.setAuthorization(authHeader);
					if (map != null) {
						for (String key : map.keySet()) {
							requestHeaders.add(key, String.valueOf(map.get(key)));
						}
					}
					// toSingleValueMap keeps the first value for each header name, the form
					// loadUrl takes.
					wb.loadUrl(url, requestHeaders.toSingleValueMap());
				} else {
					wb.loadUrl(url);
				}
			} else {
				wb.loadUrl(netErrorPage);
			}
		}
	}

	/**
	 * Tapping the icon opens another WebViewActivity on a fixed relative page that needs no login
	 * and uses the html prefix.
	 */
	private void signQuestion() {
		TextView tv = this.getTitleRightTextView();
		Drawable drawable = this.getResources().getDrawable(
				R.drawable.question_icon);

		tv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WebViewActivity.this,
						WebViewActivity.class);
				WEBViewParam param = new WEBViewParam();
				param.setUri("/index/newsignin_info.htm");
				param.setShouldLogin(false);
				param.setGobleWeb(false);
				param.setTitle("新版签到");
				intent.putExtra("WEBVIEW_PARAMS", param);
				WebViewActivity.this.startActivity(intent);
				WebViewActivity.this.overridePendingTransition(
						R.anim.righttoleft, R.anim.hold);
			}
		});
	}

	@Override
	public void onRefresh() {
		wb.reload();
	}

	/**
	 * 重写key事件来处理点击返回按钮事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Only a first back press with history moves the WebView back. That path returns false
		// without calling the superclass, so the activity stays open; anything else goes to super.
		if (wb != null && wb.canGoBack()) {
			if ((keyCode == KeyEvent.KEYCODE_BACK)
					&& (event.getRepeatCount() == 0)) {
				wb.goBack();
				flag = false;
			} else {
				flag = super.onKeyDown(keyCode, event);
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * QQ 与 QQ空间 分享得到回调结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A new QRManager is made on every result; its record is cleared once, then the saved
		// share record is read into the field.
		manager = new QRManager(this);
		manager.clearnQRBean();//清空一次
		bean = manager.getLocalBean();
		
		switch (requestCode) {
		// Code 10104 has no break: it marks the record QQZone, then runs the 10103 branch, whose
		// type check matches 10103 only. Any other code does nothing more.
		case 10104:		//QQ空间分享
			if (bean != null) {
				bean.setType(ShareLisitener.ShareType.QQZone);
			}
		case 10103:		//QQ分享
			if (requestCode == 10103 && bean != null) {
				bean.setType(ShareLisitener.ShareType.QQ);
			}

			// A valid record becomes JSON holding the invite code under "uname" and the record's
			// date. It is stored in the result intent as "response" and passed to
			// Tencent.onActivityResultData with no listener, but only if an intent came back.
			if (bean != null && bean.isTrue()) {
				Map<String, Object> commitMap = new HashMap<String, Object>();
				commitMap.put("uname", userManager.getUserBean().getInviteCode());
				commitMap.put("date", bean.getDate());
				JSONObject json = new JSONObject(commitMap);
				if (data != null) {
					data.putExtra("response", json.toString());
					Tencent.onActivityResultData(requestCode, resultCode, data,null);
				}
			} else {
				Toast.makeText(this, "分享失败", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	/**
	 * 分享完成后的回调函数
	 */
	@SuppressLint("NewApi")
	@Override
	public void onShareComplete(ShareType type, boolean isSuccess, String msg,
			ShareDataType shareDataType) {
		// Only sign-in shares show a dialog. It cannot be cancelled and shows the returned message
		// on failure or a fixed success text.
		if (shareDataType == ShareDataType.Sign) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.setCancelable(false);
			if (!isSuccess)
				builder.setMessage(msg);
			else
				builder.setMessage("您已重签成功!");

			builder.create();

			// From API 17 the dialog is skipped once the activity is destroyed, as it could not
			// show a window there; older versions cannot check.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				// isDestroyed 需要 API 17
				if (!this.isDestroyed()) {
					builder.show();
				}
			} else {
				builder.show();
			}
		}
	}

	private String assetUri() {
		return getString(R.string.asset_uri);
	}

	private String basePageHtmlURI() {
		return this.getString(R.string.base_page_html_uri);
	}

	private String basePageURI() {
		return this.getString(R.string.base_page_uri);
	}

	/**
	 * Created once in onCreate on the main thread, so its Handler is bound to the main looper.
	 */
	private class MyViewClient extends WebViewClient {
		private Timer timer;
		@Override 
		public void onReceivedSslError(WebView webview, SslErrorHandler handler, SslError sslError) {
		    // Any certificate error cancels the request, so such pages never load.
		    handler.cancel();
		}
		
		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean result = true;
			// Links under either page prefix, the asset prefix or the listed site hosts load in
			// this WebView and return false. A "tel:" link, for example, falls through to the else
			// branch.
			if ((matchesBase(url, WebViewActivity.this.basePageHtmlURI()))
					|| (matchesBase(url, WebViewActivity.this.basePageURI()))
					|| (matchesBase(url, WebViewActivity.this.assetUri()))
					|| (matchesBase(url, "https://www.example-site.example"))
					|| matchesBase(url, "http://www.example-site.example")
					|| matchesBase(url, "https://m.example-site.example")
					|| matchesBase(url, "http://m.example-site.example")){
				view.loadUrl(url);
				result = false;
			} else {
				// Other links go to other apps through ACTION_VIEW and return true, so the WebView
				// does not follow them. When no app accepts a link, the page just stays put.
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri contentUrl = Uri.parse(url);
				intent.setData(contentUrl);
				
				try {
					WebViewActivity.this.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// no app on the phone opens this link
				}
			}
			return result;
		}
		
		/**
		 * A null url or empty base never matches. A base with no host is compared as a plain
		 * prefix.
		 */
		private boolean matchesBase(String url, String base) {
			if (url == null || TextUtils.isEmpty(base)) {
				return false;
			}
			Uri expected = Uri.parse(base);
			if (expected.getHost() == null) {
				return url.startsWith(base);
			}
			// A URL containing a backslash is refused before parsing, so only plainly parsed URLs
			// can match a host-based base.
			if (url.indexOf('\\') >= 0) {
				return false;
			}
			Uri target = Uri.parse(url);
			return expected.getScheme() != null
					&& expected.getScheme().equalsIgnoreCase(target.getScheme())
					&& expected.getHost().equalsIgnoreCase(target.getHost())
					&& expected.getPort() == target.getPort();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (!view.getSettings().getLoadsImagesAutomatically()) {
				view.getSettings().setLoadsImagesAutomatically(true);
			}
			
			// Stops the spinner and cancels this load's pending timeouts, so neither message fires
			// after the page is done.
			layout.setRefreshing(false);
			if (timer != null) {
				timer.cancel();
				timer.purge();
			}
		}

		@Override
		public void onPageStarted(final WebView view, String url,
				Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			layout.setRefreshing(true);
			
			timer = new Timer();
			// After 30 seconds it posts message 2, then cancels the whole timer, ending both
			// tasks.
			TimerTask timeout = new TimerTask() {
				@Override
				public void run() {
					Message message = Message.obtain();
					message.what = 2;
					message.obj = view;
					handler.sendMessage(message);
					
					//自动销毁线程
					this.cancel();
					timer.cancel();
					timer.purge();
				}
			};

			// After 10 seconds it posts message 1. It is scheduled with a 1 ms period but cancels
			// itself on the first run, so it fires once.
			TimerTask cancelTimer = new TimerTask() {
				@Override
				public void run() {
					Message message = Message.obtain();
					message.what = 1;
					message.obj = view;
					handler.sendMessage(message);
					
					//销毁自己
					this.cancel();
				}
			};
			
			//10 秒后仍未加载完则提示请稍候
			timer.schedule(cancelTimer, 10000, 1);
			//30 秒后仍未加载完则转到服务器错误页
			timer.schedule(timeout, 30000, 1);
		}

		/**
		 * Handles the timer messages on the main thread, where the WebView may be touched. Message
		 * 1 shows a wait toast while progress is under 100. Message 2 loads the server error page
		 * unless progress is exactly 100.
		 */
		private Handler handler = new Handler() {
			@Override
			public void dispatchMessage(Message message) {
				super.dispatchMessage(message);
				switch (message.what) {
				case 1:
					if (wb.getProgress() < 100) {
						Toast.makeText(wb.getContext(), "请稍候", Toast.LENGTH_LONG)
								.show();
					}
					break;
				case 2:
					if (wb.getProgress() != 100) {
						wb.stopLoading();
						wb.loadUrl(serverPage);
					}
					break;
				default:
					break;
				}
			}
		};

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// A load error stops the load and shows the network error page instead.
			view.stopLoading();
			view.loadUrl(netErrorPage);
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
