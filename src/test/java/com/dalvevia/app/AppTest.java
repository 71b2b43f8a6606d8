package com.dalvevia.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dalvevia.app.activity.BigFishDebtsListActivity;
import com.dalvevia.app.activity.DebtsDetailsActivity;
import com.dalvevia.app.activity.InviteFriendActivity;
import com.dalvevia.app.activity.LoginActivity;
import com.dalvevia.app.activity.MainActivity;
import com.dalvevia.app.activity.MoreFishActivity;
import com.dalvevia.app.activity.PayReultActivity;
import com.dalvevia.app.bean.UserBean;
import com.dalvevia.app.manager.UserManager;
import com.dalvevia.app.share.AndroidShare;
import com.dalvevia.app.share.WeixinShareManager;
import com.dalvevia.app.util.MobileSecurePayer;
import com.dalvevia.app.view.CountDownTimerView;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the app on Robolectric, the stand-in server started once and reset for each test, each
 * test a fresh start of the app; and the steps and looks at the screens that more than one test class takes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/** The seed's demo user, its new user (no real name, card or trade password) and their password. */
	protected static final String DEMO = "13800138000";
	/**
	 * Also the password that basic() and logInByPrefs send, so both seed users must accept it.
	 */
	protected static final String NEWCOMER = "13900139000";
	protected static final String PASSWORD = "abc12345";

	protected final Phone phone = new Phone();

	@Before
	public void startServer() {
		StubServer.start();
		// Runs before every test, so each test sees the server's seed and not the last test's
		// changes.
		StubServer.reset();
	}

	/**
	 * One JVM runs all the tests and the statics of the app and of the stand-ins outlive a test: each test finds
	 * them as a fresh start of the app has them. (BuyMoreFishActivity.listView is left: each screen sets it before
	 * use, and a late answer to the last test's screen still finds the view it was meant for.)
	 */
	@Before
	public void freshStatics() throws Exception {
		CountDownTimerView.SecondsCount.clear();
		MoreFishActivity.MAX_TAB_SIZE = 4;
		// setStatic reaches fields by name at run time, so renaming one fails here only when the
		// tests run.
		setStatic(BigFishDebtsListActivity.class, "MAX_TAB_SIZE", 2);
		setStatic(DebtsDetailsActivity.class, "type", null);
		InviteFriendActivity.mTencent = null;
		AndroidShare.mTencent = null;
		setStatic(WeixinShareManager.class, "instance", null);
		// No payment counts as paid unless a test says so.
		MobileSecurePayer.answerPaidForTest(false);
		// Tencent keeps its listeners in a static SparseArray, so a login or share left open by
		// the last test could otherwise answer in this one.
		Field listeners = Tencent.class.getDeclaredField("listeners");
		listeners.setAccessible(true);
		((SparseArray<?>) listeners.get(null)).clear();
	}

	/**
	 * The field must be static, since it is set on a null receiver; a wrong name throws
	 * NoSuchFieldException.
	 */
	private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	protected static String string(int id) {
		return app().getString(id);
	}

	/** Logs in with the seed's password: see {@link #logIn(String, String)}. */
	protected void logIn(String user) throws Exception {
		logIn(user, PASSWORD);
	}

	/**
	 * Logs in on the login screen as a user does (the screen opened first unless it shows) and waits until the
	 * main screen it leads to shows the account on its Mine tab.
	 */
	protected void logIn(String user, String password) throws Exception {
		// A login screen already on top is reused, so the text typed on it stays.
		if (!(phone.top() instanceof LoginActivity)) {
			phone.open("LoginActivity");
		}
		phone.type("username_edittext", user);
		phone.type("password_edittext", password);
		phone.tap("login_submit_button");
		untilMineShowsTheAccount();
	}

	/**
	 * Waits until the Mine tab of the main screen has shown the account's answer (user_account_uri): only then
	 * do its rows get their click listeners.
	 */
	protected void untilMineShowsTheAccount() throws Exception {
		phone.until(() -> {
			// The account JSON is checked first; rows only get their listeners after it is set.
			if (!(phone.top() instanceof MainActivity) || ((MainActivity) phone.top()).getAccountJson() == null) {
				return false;
			}
			View row = phone.top().findViewById(R.id.withdraw_layout);
			// Tapping a row earlier would do nothing, so tests wait for the listener and not just
			// the view.
			return row != null && row.hasOnClickListeners();
		});
	}

	/** The prefs exactly as LoginActivity leaves them after a successful log-in, for tests that start elsewhere. */
	protected static void logInByPrefs(String username) {
		// Each value must match what LoginActivity writes, or the screens that read the prefs see
		// some other state.
		UserBean user = new UserBean();
		user.setUname(username);
		user.setUpass(PASSWORD);
		user.setLoginstate(true);
		user.setHadRedtGuide("redtGuide");
		new UserManager(app()).saveUserBean(user);
	}

	/** Logged in, on the security centre (the Mine tab's title button) as loaded from the server. */
	protected void openSecurityCentre(String user) throws Exception {
		logIn(user);
		phone.tap("title_right_textview");
		// An empty nickname means the screen's answer has not come yet.
		phone.until(() -> phone.text("userNickNameTextView").length() > 0);
	}

	/** The text of the captcha once the screen shows its picture. */
	protected String captcha(String imageId) throws Exception {
		phone.until(() -> ((ImageView) phone.find(imageId)).getDrawable() != null);
		// Waiting for the picture first means the request for it has been answered, so the
		// server's last captcha is this screen's.
		return StubServer.lastCaptcha();
	}

	/** On a screen of the bind-mobile form (binding a mobile, a forgotten password): the SMS code sent to the mobile. */
	protected void sendSmsCode(String mobile) throws Exception {
		phone.type("bindmobile_mobile_value_edittext", mobile);
		phone.type("bindVerifyCodeEdittext", captcha("bindPictureImageview"));
		phone.tap("bindmobile_send_verify_code_button");
		// The button is disabled once the send has gone through and its countdown runs.
		phone.until(() -> !phone.find("bindmobile_send_verify_code_button").isEnabled());
	}

	/** The view of that id opens that screen, which is left again once it has loaded. */
	protected void tapOpens(String id, Class<? extends Activity> screen) throws Exception {
		phone.tap(id);
		// The id is the message, so a failure names the view that opened the wrong screen.
		assertEquals(id, screen, phone.top().getClass());
		// a screen that loads shows its loading dialog until the answer comes
		phone.until(() -> phone.dialog() == null);
		phone.back();
	}

	/** On the payment screen: pays, and the result screen tells of success. */
	protected void payAndSeeTheResult() throws Exception {
		phone.tap("payment_buy_button");
		phone.until(() -> phone.top() instanceof PayReultActivity);
		assertEquals("支付成功", phone.text("payment_result_textview"));
	}

	/** The view of tab i of a tab screen (a FragmentPagerAdapter on main_view_pager), that tab selected. */
	protected View tab(int i) {
		phone.top().getActionBar().setSelectedNavigationItem(i);
		// The tab's fragment only exists once the selection has settled.
		phone.settle();
		// FragmentPagerAdapter tags its fragments like this, e.g. tab 2 is "android:switcher:" +
		// pager id + ":2"; a tab not yet made gives a null fragment here.
		return ((FragmentActivity) phone.top()).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.main_view_pager + ":" + i).getView();
	}

	/**
	 * The network fails for that endpoint (a string name) while the footer of a paged list is tapped, until the
	 * list tells of the error; then the network is back.
	 */
	protected void loadMoreFails(ListView list, String endpoint) throws Exception {
		StubServer.failing(endpoint);
		try {
			phone.tapFooter(list);
			phone.until(() -> string(R.string.load_error_text)
					.equals(((TextView) list.findViewById(R.id.footerTipTextView)).getText().toString()));
		} finally {
			// In finally, so the network comes back even when the wait times out.
			StubServer.failing(null);
		}
	}

	/** The rows of a list, without its header and footer views, as its adapter holds them now. */
	protected static int rows(ListView list) {
		// The adapter counts headers and footers too: 12 entries with one header and one footer
		// are 10 rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The item of a row of a list (rows counted from 0 under the headers). */
	@SuppressWarnings("unchecked")
	protected static <T> T item(ListView list, int row) {
		// Row 0 is adapter position 0 + header count.
		return (T) list.getAdapter().getItem(row + list.getHeaderViewsCount());
	}

	/** The items of all the rows of a list, in order. */
	protected static <T> List<T> items(ListView list) {
		List<T> items = new ArrayList<>();
		for (int i = 0; i < rows(list); i++) {
			items.add(AppTest.<T>item(list, i));
		}
		return items;
	}

	/** The texts of one view id in each row of a list, in order (rows built as the list builds them). */
	protected static String[] column(ListView list, int id) {
		String[] texts = new String[rows(list)];
		for (int i = 0; i < texts.length; i++) {
			// A null convertView builds a fresh row, so rows scrolled out of sight can be read
			// too.
			View row = list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
			texts[i] = ((TextView) row.findViewById(id)).getText().toString();
		}
		return texts;
	}

	/** The shown view of a row of a list. */
	protected static View row(ListView list, int row) {
		// Children exist only for rows on screen: with one header, first visible position 3 and
		// row 5, this is child 3; rows out of sight give null.
		return list.getChildAt(row + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	/** A view in the shown view of a row of a list. */
	@SuppressWarnings("unchecked")
	protected static <T extends View> T inRow(ListView list, int row, int id) {
		return (T) row(list, row).findViewById(id);
	}

	/** The views of a type under a view (itself included), in layout order. */
	protected static <T> List<T> viewsOf(View root, Class<T> type) {
		List<T> found = new ArrayList<>();
		collect(root, type, found);
		return found;
	}

	/**
	 * Depth first, a parent before its children, which gives layout order.
	 */
	private static <T> void collect(View v, Class<T> type, List<T> into) {
		if (type.isInstance(v)) {
			into.add(type.cast(v));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), type, into);
			}
		}
	}

	/** In the showing year-month picker: picks that year and month (0 keeps the one shown), OK. */
	protected void pick(int year, int month) {
		AlertDialog picker = (AlertDialog) phone.dialog();
		List<NumberPicker> wheels = viewsOf(picker.getWindow().getDecorView(), NumberPicker.class);
		if (year != 0) {
			// The first wheel is the year and the second the month.
			wheels.get(0).setValue(year);
		}
		if (month != 0) {
			wheels.get(1).setValue(month);
		}
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Settled so that whatever the OK listener starts has run when this returns.
		phone.settle();
	}

	/** The web view of a screen that makes it in code, without an id (WebViewActivity, WebActivity). */
	protected static WebView webViewOf(Activity activity) {
		// Throws IndexOutOfBoundsException when the screen has no WebView.
		return viewsOf(activity.getWindow().getDecorView(), WebView.class).get(0);
	}

	/** The page a WebView loaded, fetched as it fetches it (with the headers the app handed to loadUrl). */
	protected static String page(WebView web) throws Exception {
		return page(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastAdditionalHttpHeaders());
	}

	/** A page as a WebView fetches it: a GET with those headers. */
	protected static String page(String url, Map<String, String> headers) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (headers != null) {
			for (Map.Entry<String, String> h : headers.entrySet()) {
				c.setRequestProperty(h.getKey(), h.getValue());
			}
		}
		// For a status of 400 or more getInputStream throws, so the error body is read instead.
		return read(c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream());
	}

	/** The user's Basic credentials, as the app sends them. */
	protected static Map<String, String> basic(String username) {
		// The username and password bytes are taken in the platform charset; the seed's
		// credentials are ASCII.
		return Collections.singletonMap("Authorization", "Basic "
				+ Base64.getEncoder().encodeToString((username + ":" + PASSWORD).getBytes()));
	}

	/** What the server answers the user on an endpoint of base_uri (a POST with no form). */
	protected static JSONObject ask(int endpoint, String username) throws Exception {
		return ask(string(R.string.base_uri) + string(endpoint), username);
	}

	protected static JSONObject ask(String url, String username) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod("POST");
		c.setRequestProperty("Authorization", basic(username).get("Authorization"));
		c.setDoOutput(true);
		// Closing the empty stream sends the POST with a zero-length body; setDoOutput is needed
		// for that.
		c.getOutputStream().close();
		// Unlike page(), a status of 400 or more throws here.
		return new JSONObject(read(c.getInputStream()));
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// read returns -1 at the end of the stream.
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		in.close();
		// Always decoded as UTF-8, whatever charset the answer names.
		return new String(out.toByteArray(), "UTF-8");
	}
}
