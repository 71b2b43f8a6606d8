/*
 * Checks that a start while logged in registers for push and hands the resulting token to the
 * server. It also checks that tapping a notification opens the screen its target names. The token
 * is read from the "config" preferences under AppUtil.ChannelId and compared with what the stub
 * server holds for the account. Taps are sent through the push manager with each target's
 * description, and the looper is then run so any started activity comes on top.
 */
package com.dalvevia.app.jobs;

import com.dalvevia.app.AppTest;
import com.dalvevia.app.R;
import com.dalvevia.app.activity.LoginActivity;
import com.dalvevia.app.activity.MainActivity;
import com.dalvevia.app.activity.RecordBondListActivity;
import com.dalvevia.app.activity.RedPackageListActivity;
import com.dalvevia.app.util.AppUtil;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 13: the push token goes to the server; a tapped notification opens its screen. */
public class PushTest extends AppTest {

	@Test
	public void aLoggedInStartRegistersAndHandsTheTokenToTheServer() throws Exception {
		logInByPrefs(DEMO);
		phone.open("SplashScreenActivity");
		// The token defaults to "" until registration stores it, so the wait is for a non-empty
		// value.
		phone.until(() -> !app().getSharedPreferences("config", 0).getString(AppUtil.ChannelId, "").isEmpty());
		String token = app().getSharedPreferences("config", 0).getString(AppUtil.ChannelId, "");
		// The token reaches the server after it is stored, so this is a second wait.
		phone.until(() -> token.equals(StubServer.deviceTokenOf(DEMO)));
	}

	/** The user taps a notification naming that target. */
	private void click(AppUtil.Target target) {
		XGPushManager.clickNotification(app(), target.getDescription());
		phone.settle();
	}

	@Test
	public void aTappedNotificationOpensItsScreen() throws Exception {
		logInByPrefs(DEMO);
		phone.open("MainActivity");
		// a notification meant for the other platform's screens opens nothing
		XGPushManager.clickNotification(app(), AppUtil.Target.iosDestBond.getDescription());
		// The looper is run directly instead of through settle(), and a null next-started activity
		// shows that no start was even queued.
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(app()).peekNextStartedActivity());
		assertEquals(MainActivity.class, phone.top().getClass());
		click(AppUtil.Target.RedPackage);
		assertEquals(RedPackageListActivity.class, phone.top().getClass());
		click(AppUtil.Target.RecordBond);
		assertEquals(RecordBondListActivity.class, phone.top().getClass());

		click(AppUtil.Target.Notice);
		assertEquals("公告中心", phone.text("title_text_textview"));
		// A logged-in user's notice target loads the base page URI followed by the logged-in
		// notice-list path.
		assertEquals(string(R.string.base_page_uri) + string(R.string.noticeListPageLogin),
				shadowOf(webViewOf(phone.top())).getLastLoadedUrl());

		click(AppUtil.Target.AndroidMessageCentern);
		assertEquals("消息中心", phone.text("title_text_textview"));
		assertEquals(string(R.string.base_page_uri) + string(R.string.centerMessagePage),
				shadowOf(webViewOf(phone.top())).getLastLoadedUrl());
		String html = page(webViewOf(phone.top()));
		// The message page must be the logged-in one: it contains an element with class muted and
		// no request to log in.
		assertTrue(html, html.contains("class=\"muted\""));
		assertFalse(html, html.contains("请先登录"));
	}

	@Test
	public void loggedOutTheMessageCentreAsksForTheLogIn() throws Exception {
		phone.open("MainActivity");
		click(AppUtil.Target.AndroidMessageCentern);
		// Without a log-in, the message-centre target opens the log-in screen instead.
		assertEquals(LoginActivity.class, phone.top().getClass());
	}
}
