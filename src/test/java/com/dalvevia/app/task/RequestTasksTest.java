/*
 * Runs the app's request tasks directly, each through execute().get with a ten-second limit,
 * against StubServer. The tests check that they carry the user's credentials once logged in, that
 * a jsessionId value travels as the session cookie so the SMS code and the later password change
 * share one session, and that the NeedAuth tasks send nothing when logged out. Answers are parsed
 * as JSON and read one field at a time.
 */
package com.dalvevia.app.task;

import android.content.Context;
import android.os.AsyncTask;

import com.dalvevia.app.AppTest;
import com.dalvevia.app.R;
import com.dalvevia.app.bean.BaseBean;
import com.dalvevia.app.bean.VerifyPictureBean;
import com.dalvevia.app.manager.VerifyPictureManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The Spring senders in task/ against the stand-in server. */
public class RequestTasksTest extends AppTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Logged out, the same call answers 0.00, because no credentials name a user; after
	 * logInByPrefs it answers DEMO's 45593.80.
	 */
	@Test
	public void theTasksSendBasicCredentialsWhenLoggedIn() throws Exception {
		// LittleFishActivity's call answers with the balance of whoever the credentials name
		assertEquals("0.00", field(post(new RequestPostTask(ctx, url(R.string.checking_acct_product_uri),
				new String[]{"jsessionId"}), ""), "userAvailableMoney"));
		logInByPrefs(DEMO);
		assertEquals("45593.80", field(post(new RequestPostTask(ctx, url(R.string.checking_acct_product_uri),
				new String[]{"jsessionId"}), ""), "userAvailableMoney"));
		// Null names and no values, so the request carries no form fields.
		assertEquals("45593.80", field(post(new RequestPostNeedAuthTask(ctx, url(R.string.user_account_uri), null)),
				"availableMoney"));
		assertEquals("45593.80", field(new RequestGetTask(ctx, url(R.string.user_account_uri)).execute()
				.get(10, TimeUnit.SECONDS), "availableMoney"));
		assertEquals("10000.00", field(new RequestGetNeedAuthTask(ctx, url(R.string.userRainBowFish_url)).execute()
				.get(10, TimeUnit.SECONDS), "rainBowMoney"));
	}

	@Test
	public void jsessionIdTravelsAsTheSessionCookie() throws Exception {
		// the captcha's session carries the SMS code (RequestPostTask), which the trade password change
		// (RequestPostNeedAuthTask) must present in the same session
		logInByPrefs(DEMO);
		// A one-element array, so the anonymous callback, which can only capture effectively final
		// locals, can hand the result back.
		final VerifyPictureBean[] picture = new VerifyPictureBean[1];
		new VerifyPictureManager(ctx).loadVerifyPicture(new IOnResult() {
			@Override
			public void onPostExecute(BaseBean result) {
				picture[0] = (VerifyPictureBean) result;
			}
		});
		phone.until(() -> picture[0] != null);
		String session = picture[0].getJessionId();
		// The four names pair in order with the four values; captchaOf reads the captcha the
		// server made for this session.
		JSONObject sms = new JSONObject(post(new RequestPostTask(ctx, url(R.string.send_veridy_code_uri),
				new String[]{"phone", "imageCode", "type", "jsessionId"}), DEMO, StubServer.captchaOf(session), "3", session));
		// The server's message is the assertion's text, so a failure shows why the SMS was
		// refused.
		assertTrue(sms.optString("message"), sms.optBoolean("result"));
		// The SMS answer's jsessionId is sent again, so the server finds the code it sent in the
		// same session.
		assertEquals("交易密码设置成功", field(post(new RequestPostNeedAuthTask(ctx, url(R.string.trade_password_modify_uri),
				new String[]{"transactionPassword", "verifyCode", "jsessionId"}),
				"654321", StubServer.lastSmsCode(DEMO), sms.optString("jsessionId")), "message"));
	}

	@Test
	public void theNeedAuthTasksAskNothingWhenLoggedOut() throws Exception {
		// any request to the captcha address would make a captcha
		assertNull(post(new RequestPostNeedAuthTask(ctx, url(R.string.getVerifyCode), null)));
		assertNull(new RequestGetNeedAuthTask(ctx, url(R.string.getVerifyCode)).execute().get(10, TimeUnit.SECONDS));
		assertNull(StubServer.lastCaptcha());
	}

	/**
	 * Uses base_uri, the API root, not base_page_uri, the web pages' root.
	 */
	private String url(int endpoint) {
		return ctx.getString(R.string.base_uri) + ctx.getString(endpoint);
	}

	/**
	 * Blocks for at most ten seconds; a slower answer throws a TimeoutException and fails the
	 * test.
	 */
	private static String post(AsyncTask<String, Void, String> task, String... values) throws Exception {
		return task.execute(values).get(10, TimeUnit.SECONDS);
	}

	/**
	 * optString gives an empty string for a missing field, so a wrong answer fails the assertion
	 * instead of throwing.
	 */
	private static String field(String json, String name) throws Exception {
		return new JSONObject(json).optString(name);
	}
}
