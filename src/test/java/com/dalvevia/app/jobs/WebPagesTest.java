/*
 * Tests, under Robolectric, how the app's web pages behave: which addresses are sent the logged-in
 * Authorization header, how WebViewJS bridge calls open native screens, toasts, dialogs and new
 * pages, how the page's WebViewClient sends outside links to the browser, and how a failed load or
 * a missing network shows the bundled error page. Each test opens a page either through contract,
 * which starts WebActivity with a WebParam, or through pageOpenedFromABanner, which calls the
 * bridge from MainActivity's web view. It then reads the shadow WebView's last loaded URL and
 * headers, calling phone.settle after each bridge call before it looks at the top activity.
 */
package com.dalvevia.app.jobs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dalvevia.app.AppTest;
import com.dalvevia.app.R;
import com.dalvevia.app.activity.LoginActivity;
import com.dalvevia.app.activity.MainActivity;
import com.dalvevia.app.activity.TransfereeListActivity;
import com.dalvevia.app.activity.WebActivity;
import com.dalvevia.app.activity.WebViewActivity;
import com.dalvevia.app.bean.WebParam;
import com.dalvevia.app.manager.webview.WebViewJS;

import org.junit.Test;

import java.io.InputStream;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 9: the web pages (WebViewActivity, WebActivity) and the JS bridge their pages call. */
public class WebPagesTest extends AppTest {

	/**
	 * A relative page address, so the own-server and foreign-server cases below differ only in the
	 * host put in front of it.
	 */
	private static final String CONTRACT = "contract.htm?investId=1046";

	/** WebActivity as the investment records open a contract. */
	private WebView contract(String url) {
		WebParam param = new WebParam();
		param.setUrl(url);
		param.setTitle("查看合同");
		phone.open(new Intent(app(), WebActivity.class).putExtra(WebActivity.ParamTAG, param));
		// Gives null when something other than WebActivity ends up on top; the logged-out test
		// relies on this, because there LoginActivity opens instead.
		return phone.top() instanceof WebActivity ? webViewOf(phone.top()) : null;
	}

	@Test
	public void aContractPageGetsTheLogInOnlyFromTheAppsOwnServer() throws Exception {
		logInByPrefs(DEMO);
		WebView wb = contract(string(R.string.base_page_uri) + CONTRACT);
		// These are the extra headers of the last loadUrl call, and they must match what
		// basic(DEMO) builds for the logged-in user.
		Map<String, String> headers = shadowOf(wb).getLastAdditionalHttpHeaders();
		assertEquals(basic(DEMO).get("Authorization"), headers.get("Authorization"));
		// The contract number shown in the page follows the investId in the URL: 1046 gives
		// HT1046.
		String html = page(wb);
		assertTrue(html, html.contains("合同编号：HT1046"));

		// the page's transferee link opens the native list with the page's ids
		WebViewJS.openAndroidPage(wb, 8, false, "{\"ARG_ProductId\":10,\"ARG_CreditId\":3}");
		phone.settle();
		assertEquals(TransfereeListActivity.class, phone.top().getClass());
		// The default of 0 differs from the expected 3, so an extra that was not copied from the
		// JSON makes this fail.
		assertEquals(3, phone.top().getIntent().getIntExtra("ARG_CreditId", 0));
		phone.back();

		// Same page path on a different host: the address is loaded unchanged but must carry no
		// Authorization header.
		WebView other = contract("http://elsewhere.example:8089/" + CONTRACT);
		assertEquals("http://elsewhere.example:8089/" + CONTRACT, shadowOf(other).getLastLoadedUrl());
		// The headers may be null when loadUrl was called with no header map, so both null and a
		// map without the key pass.
		assertTrue(shadowOf(other).getLastAdditionalHttpHeaders() == null
				|| !shadowOf(other).getLastAdditionalHttpHeaders().containsKey("Authorization"));
	}

	@Test
	public void loggedOutAPageThatNeedsTheUserOpensTheLogIn() throws Exception {
		// Logged out, contract returns null because LoginActivity replaces WebActivity on top.
		assertNull(contract(string(R.string.base_page_uri) + CONTRACT));
		assertEquals(LoginActivity.class, phone.top().getClass());

		// a server page's link to a page behind the log-in
		phone.open("MainActivity");
		// The final true marks the page as one behind the log-in, so with no user logged in the
		// bridge must open LoginActivity rather than the page.
		WebViewJS.openUriInNewPage((WebView) phone.find("wb"), "centerMessagePage.htm", "消息中心", true);
		phone.settle();
		assertEquals(LoginActivity.class, phone.top().getClass());
	}

	@Test
	public void theSignPageLoadsWithItsDataAndItsRulesButton() throws Exception {
		logInByPrefs(DEMO);
		phone.open("MainActivity");
		phone.tap("found_layout");
		phone.tap("found_sign_layout");
		WebView sign = webViewOf(phone.top());
		// Re-requests the loaded address with the sign action and the same headers, so the server
		// knows which user is signing in.
		String html = page(shadowOf(sign).getLastLoadedUrl() + "?action=sign", shadowOf(sign).getLastAdditionalHttpHeaders());
		assertTrue(html, html.contains("签到成功"));

		// The title's right button opens the rules page; it is fetched with null headers, so the
		// rules must be readable without the log-in.
		phone.tap("title_right_textview");
		WebView rules = webViewOf(phone.top());
		assertEquals("新版签到", phone.text("title_text_textview"));
		assertTrue(page(shadowOf(rules).getLastLoadedUrl(), null).contains("每天可签到一次"));
	}

	/** WebViewActivity as a server page's openUriInNewPage opens it. */
	private WebView pageOpenedFromABanner(String uri, String title) throws Exception {
		phone.open("MainActivity");
		// Uses the six-argument overload; the check on the title below ensures the new
		// WebViewActivity is on top before its WebView is returned.
		WebViewJS.openUriInNewPage((WebView) phone.find("wb"), uri, title, false, null, true);
		phone.settle();
		assertEquals(title, phone.text("title_text_textview"));
		return webViewOf(phone.top());
	}

	@Test
	public void theBridgeAnswersThePagesCalls() throws Exception {
		logInByPrefs(DEMO);
		WebView wb = pageOpenedFromABanner(string(R.string.question_uri), "常见问题");
		// The relative question address is loaded with base_page_uri put in front of it.
		assertEquals(string(R.string.base_page_uri) + string(R.string.question_uri), shadowOf(wb).getLastLoadedUrl());

		WebViewJS.toast(wb, "已复制");
		assertEquals("已复制", toast());
		WebViewJS.alert(wb, "确认提交？");
		AlertDialog alert = (AlertDialog) phone.dialog();
		assertEquals("确认提交？", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
		// Pressing the positive button must dismiss the alert, which the null dialog check
		// confirms.
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		phone.settle();
		assertNull(phone.dialog());

		// an absolute page (news, other sites' articles) keeps its address
		String article = string(R.string.news_uri) + string(R.string.articlesInfo) + 3;
		// An absolute address on the news host is loaded as given and, as the next line checks,
		// still gets the user's Authorization header.
		WebViewJS.openWebPage(wb, article, "详情", false);
		phone.settle();
		assertEquals(article, shadowOf(webViewOf(phone.top())).getLastLoadedUrl());
		assertEquals(basic(DEMO).get("Authorization"), shadowOf(webViewOf(phone.top())).getLastAdditionalHttpHeaders().get("Authorization"));
		// goBack closes the article page, so the banner page's WebView is on top again.
		WebViewJS.goBack(webViewOf(phone.top()));
		phone.settle();
		assertEquals(wb, webViewOf(phone.top()));
		// another site's article gets no log-in
		WebViewJS.openWebPage(wb, "http://elsewhere.example/article.htm", "详情", false);
		phone.settle();
		Map<String, String> elsewhere = shadowOf(webViewOf(phone.top())).getLastAdditionalHttpHeaders();
		assertTrue(elsewhere == null || !elsewhere.containsKey("Authorization"));
		phone.back();

		// an SMS share lets the user pick whom it goes to
		WebViewJS.shareMsg(wb);
		// peekNextStartedActivity does not consume the intent; an empty smsto: address leaves the
		// choice of recipient to the user.
		assertEquals("smsto:", shadowOf(phone.top()).peekNextStartedActivity().getDataString());
		phone.settle();

		WebViewJS.openAndroidPage(wb, 6);
		phone.settle();
		// Compared by simple name, so the test needs no reference to the register class itself.
		assertEquals("RegisterActivity", phone.top().getClass().getSimpleName());
	}

	@Test
	public void linksOffTheAppsSitesGoToTheBrowser() throws Exception {
		WebView wb = pageOpenedFromABanner(string(R.string.bbs_uri), "论坛");
		WebViewClient client = shadowOf(wb).getWebViewClient();
		// false means the WebView handles the link itself, and the next line shows it was loaded
		// into the same WebView.
		assertFalse(client.shouldOverrideUrlLoading(wb, string(R.string.base_page_uri) + "noticeListPage.htm"));
		assertEquals(string(R.string.base_page_uri) + "noticeListPage.htm", shadowOf(wb).getLastLoadedUrl());

		// true means the client handled the link: it starts an ACTION_VIEW intent for the browser
		// instead of loading the link.
		assertTrue(client.shouldOverrideUrlLoading(wb, "http://elsewhere.example/x.htm"));
		Intent browser = shadowOf(phone.top()).peekNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://elsewhere.example/x.htm", browser.getDataString());
		phone.settle();

		// a link that no app on the phone opens
		shadowOf(app()).checkActivities(true);
		assertTrue(client.shouldOverrideUrlLoading(wb, "nosuchapp://x"));
		assertTrue(phone.top() instanceof WebViewActivity);
	}

	@Test
	public void aFailedLoadShowsTheNetworkErrorPage() throws Exception {
		WebView wb = pageOpenedFromABanner(string(R.string.bbs_uri), "论坛");
		String netError = string(R.string.asset_uri) + string(R.string.netErroPage);
		// A connection error must make the client load the bundled asset page, which is asset_uri
		// followed by the asset's name.
		shadowOf(wb).getWebViewClient().onReceivedError(wb, WebViewClient.ERROR_CONNECT, "refused",
				shadowOf(wb).getLastLoadedUrl());
		assertEquals(netError, shadowOf(wb).getLastLoadedUrl());
		// Reads the same asset straight from the APK's assets, to check that the file exists and
		// is the network-error page.
		try (InputStream in = app().getAssets().open(string(R.string.netErroPage))) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("网络连接失败"));
		}
		phone.back();

		// with no network the page is not even asked for
		ConnectivityManager cm = (ConnectivityManager) app()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network stands for no connection, so opening the page must go straight to
		// the error page.
		shadowOf(cm).setActiveNetworkInfo(null);
		WebViewJS.openUriInNewPage((WebView) phone.find("wb"), string(R.string.bbs_uri), "论坛", false, null, true);
		phone.settle();
		assertEquals(netError, shadowOf(webViewOf(phone.top())).getLastLoadedUrl());
		// The error page opens in a new activity above MainActivity instead of replacing it.
		assertTrue(phone.activities().get(0) instanceof MainActivity);
	}
}
