/*
 * Tests of the main screen's home, found and mine tabs and its notice bell. Most tests log in
 * through the stored preferences with logInByPrefs, open MainActivity, and compare what is shown
 * with the account JSON that ask fetches from the server. Web pages are checked through the URL
 * and headers that Robolectric's WebView shadow recorded as last loaded, and through the HTML that
 * page returns for them.
 */
package com.dalvevia.app.jobs;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalvevia.app.AppTest;
import com.dalvevia.app.R;
import com.dalvevia.app.activity.BigFishActivity;
import com.dalvevia.app.activity.ComputerActivity;
import com.dalvevia.app.activity.FeedBackActivity;
import com.dalvevia.app.activity.InviteFriendActivity;
import com.dalvevia.app.activity.LittleFishActivity;
import com.dalvevia.app.activity.LoginActivity;
import com.dalvevia.app.activity.MainActivity;
import com.dalvevia.app.activity.MineLittleFishActivity;
import com.dalvevia.app.activity.MoreFishActivity;
import com.dalvevia.app.activity.MyTuiGuangRecordsActivity;
import com.dalvevia.app.activity.NewsActivity;
import com.dalvevia.app.activity.RainbowFishActivity;
import com.dalvevia.app.activity.RegisterActivity;
import com.dalvevia.app.activity.UserMoneyStatisticActivity;
import com.dalvevia.app.manager.UserManager;
import com.dalvevia.app.manager.webview.WebViewJS;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 4-7: the home, found and mine tabs and the notice bell. */
public class HomeTabsTest extends AppTest {

	private static int drawableOf(Drawable d) {
		// Drawables are compared by the resource id they were created from, so an assertion can
		// name R.drawable values.
		return shadowOf(d).getCreatedFromResId();
	}

	/** The notice bell's picture, 0 before the notice state has come in. */
	private int bell() {
		// Index 2 of the compound drawables is the right-hand picture. It is null until the notice
		// state has been applied.
		Drawable d = ((TextView) phone.find("title_right_textview")).getCompoundDrawables()[2];
		return d == null ? 0 : drawableOf(d);
	}

	@Test
	public void loggedOutTheHomeHeaderOffersLogInAndRegister() throws Exception {
		phone.open("MainActivity");
		assertEquals(View.GONE, phone.find("user_image_textview").getVisibility());
		// Logged out, the header hides the avatar and shows a zero amount.
		assertEquals("0.00", phone.text("index_money_textview"));
		tapOpens("login_textview", LoginActivity.class);
		tapOpens("regiter_textview", RegisterActivity.class);
	}

	@Test
	public void loggedInTheHomeHeaderPagesThroughTheAccount() throws Exception {
		logInByPrefs(DEMO);
		JSONObject account = ask(R.string.user_account_uri, DEMO);
		phone.open("MainActivity");
		// The first header page shows yesterday's interest, so the test waits for that value from
		// the account JSON.
		phone.until(() -> phone.text("index_money_textview").equals(account.getString("yestodayInterest")));
		assertEquals(View.GONE, phone.find("login_textview").getVisibility());

		// One tap to the right shows total income. Three taps to the left from there land on total
		// assets.
		phone.tap("index_money_right_textview");
		assertEquals("总收益(元)", phone.text("index_money_tips_textview"));
		assertEquals(account.getString("totalInterest"), phone.text("index_money_textview"));
		phone.tap("index_money_left_textview");
		phone.tap("index_money_left_textview");
		phone.tap("index_money_left_textview");
		assertEquals("总资产(元)", phone.text("index_money_tips_textview"));
		assertEquals(account.getString("totalMoney"), phone.text("index_money_textview"));

		phone.tap("index_money_textview");
		Intent statistic = phone.top().getIntent();
		assertEquals(UserMoneyStatisticActivity.class, phone.top().getClass());
		// The statistic screen is opened with type -1 for assets and carries the big fish amount
		// taken from the account's diyMoney.
		assertEquals(-1, statistic.getIntExtra("userMoneyStatisticType", 0));
		assertEquals(account.getString("diyMoney"), statistic.getStringExtra("userMoneyBigFishMoney"));
		// the session handed out with the account is kept for the cookie calls
		assertEquals(account.getString("jsessionId"),
				app().getSharedPreferences("config", 0).getString("jsessionId", ""));
	}

	@Test
	public void aRefusedAccountCallBringsBackTheLogInLinks() throws Exception {
		logInByPrefs(DEMO);
		// A stored password that no longer matches makes the account call fail. The header then
		// falls back to the login links and the login state is cleared.
		app().getSharedPreferences("config", 0).edit()
				.putString("BTY_password", "changedElsewhere1").commit();
		phone.open("MainActivity");
		phone.until(() -> phone.find("login_textview").getVisibility() == View.VISIBLE);
		assertEquals("0.00", phone.text("index_money_textview"));
		phone.until(() -> !new UserManager(app()).isUserLoginState());
	}

	@Test
	public void theBannerPageAndTheProductRowsLeadToTheProducts() throws Exception {
		logInByPrefs(DEMO);
		phone.open("MainActivity");
		WebView banner = phone.find("wb");
		String url = shadowOf(banner).getLastLoadedUrl();
		// The banner URL is the base HTML address followed by the banner list path.
		assertEquals(string(R.string.base_page_html_uri) + string(R.string.bannerList), url);
		String html = page(url, null);
		assertTrue(html, html.contains("Android.openAndroidPage(2)"));
		assertTrue(html, html.contains("Android.openAndroidPage(3, true)"));
		// The bridge methods are called directly, as the page's links would call them: page 2
		// opens the little fish, and page 3 with true opens the rainbow fish.
		WebViewJS.openAndroidPage(banner, 2);
		phone.settle();
		assertEquals(LittleFishActivity.class, phone.top().getClass());
		phone.back();
		WebViewJS.openAndroidPage(banner, 3, true);
		phone.settle();
		assertEquals(RainbowFishActivity.class, phone.top().getClass());
		phone.back();

		tapOpens("bigfish_layout", BigFishActivity.class);
		tapOpens("littlefish_layout", LittleFishActivity.class);
		tapOpens("rainbowfish_layout", RainbowFishActivity.class);
		// The last row is tapped without going back, so the more fish screen stays on top for the
		// check.
		phone.tap("moreFishLayout");
		assertEquals(MoreFishActivity.class, phone.top().getClass());
	}

	@Test
	public void eachFoundRowLeadsToItsPage() throws Exception {
		logInByPrefs(DEMO);
		phone.open("MainActivity");
		phone.tap("found_layout");
		tapOpens("found_bigfish_layout", BigFishActivity.class);
		tapOpens("found_littlefish_layout", LittleFishActivity.class);
		tapOpens("found_rainbowfish_layout", RainbowFishActivity.class);
		tapOpens("found_news_layout", NewsActivity.class);
		tapOpens("found_computer_layout", ComputerActivity.class);
		tapOpens("found_patterner_layout", FeedBackActivity.class);
		tapOpens("found_invite_friend_layout", InviteFriendActivity.class);

		phone.tap("found_sign_layout");
		WebView sign = webViewOf(phone.top());
		assertEquals(string(R.string.base_page_uri) + string(R.string.signIndex), shadowOf(sign).getLastLoadedUrl());
		Map<String, String> headers = shadowOf(sign).getLastAdditionalHttpHeaders();
		// The sign page is loaded with an extra header that marks the request as coming from the
		// app.
		assertEquals("android_app_sign", headers.get("android_app"));
		String html = page(sign);
		assertTrue(html, html.contains("本月已签到"));
		phone.back();

		phone.tap("found_questions_layout");
		assertEquals(string(R.string.base_page_uri) + string(R.string.question_uri),
				shadowOf(webViewOf(phone.top())).getLastLoadedUrl());
		phone.back();
		phone.tap("found_forum_layout");
		assertEquals(string(R.string.base_page_uri) + string(R.string.bbs_uri),
				shadowOf(webViewOf(phone.top())).getLastLoadedUrl());
		phone.back();

		// performClick is used so that the started call intent can be read from the shadow without
		// leaving the screen.
		phone.find("found_customer_mobile_layout").performClick();
		Intent call = shadowOf(phone.top()).peekNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
	}

	@Test
	public void theMineTabShowsTheAccountAndLogsOut() throws Exception {
		logInByPrefs(DEMO);
		JSONObject account = ask(R.string.user_account_uri, DEMO);
		phone.open("MainActivity");
		phone.tap("mine_layout");
		phone.until(() -> phone.text("mine_total_money_textview").equals(account.getString("totalMoney")));
		assertEquals(account.getString("availableMoney"), phone.text("available_money_textview"));
		// The demo account is VIP2, so the badge is visible and its background is the vip2
		// picture.
		assertEquals("VIP2", account.getString("userType"));
		View badge = phone.find("mine_user_type_textview");
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals(R.drawable.vip2, drawableOf(badge.getBackground()));
		phone.until(() -> phone.text("inviteCodeText").equals(DEMO));
		assertEquals("￥" + account.getString("checkingAcctMoney"), phone.text("mine_littlefish_money_textview"));
		tapOpens("mine_littlefish_check_button", MineLittleFishActivity.class);
		tapOpens("myTuiGuangRecordsBtn", MyTuiGuangRecordsActivity.class);

		// Logging out clears the login state and returns the pager to its first page.
		phone.tap("mine_login_button");
		assertFalse(new UserManager(app()).isUserLoginState());
		assertEquals(0, ((MainActivity) phone.top()).getmViewPager().getCurrentItem());
	}

	@Test
	public void aNewcomerHasNoBadgeAndIsOfferedTheLittleFish() throws Exception {
		logInByPrefs(NEWCOMER);
		phone.open("MainActivity");
		phone.tap("mine_layout");
		// A newcomer sees a priority-purchase offer instead of an amount, and the check button
		// leads to buying the little fish instead of the holding.
		phone.until(() -> phone.text("mine_littlefish_money_textview").equals("(新手￥1万优先购)"));
		assertEquals(View.GONE, phone.find("mine_user_type_textview").getVisibility());
		tapOpens("mine_littlefish_check_button", LittleFishActivity.class);
	}

	@Test
	public void theBellRingsUntilTheNoticeCentreHasBeenRead() throws Exception {
		logInByPrefs(DEMO);
		phone.open("MainActivity");
		// The bell shows the unread picture while the notice centre has news, and the plain
		// picture after it has been opened and left.
		phone.until(() -> bell() == R.drawable.notice_has);

		phone.tap("title_right_textview");
		WebView notices = webViewOf(phone.top());
		assertEquals("公告中心", phone.text("title_text_textview"));
		assertEquals(string(R.string.base_page_uri) + string(R.string.noticeListPageLogin), shadowOf(notices).getLastLoadedUrl());
		String html = page(notices);
		assertTrue(html, html.contains("VIP加息券福利 <small>[新]</small>"));

		phone.back();
		phone.until(() -> bell() == R.drawable.notice);
	}

	@Test
	public void loggedOutTheBellOpensThePublicNotices() throws Exception {
		phone.open("MainActivity");
		// The test waits for any picture, because the bell has none until the notice state
		// arrives.
		phone.until(() -> bell() != 0);
		assertEquals(R.drawable.notice, bell());
		phone.tap("title_right_textview");
		assertEquals(string(R.string.base_page_uri) + string(R.string.noticeListPage),
				shadowOf(webViewOf(phone.top())).getLastLoadedUrl());
	}
}
