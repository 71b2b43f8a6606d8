/*
 * Drives the app through registration and login against StubServer, checking which screen each
 * path lands on and which message a refusal shows. openRegister and sendSmsCode fill the register
 * form in stages and are called in that order: the SMS code is requested only after the captcha
 * that StubServer issued has been typed. The tests then read the SMS code StubServer last issued
 * to MOBILE, either to finish the form or to spoil it on purpose. onMineTab is the landing check
 * shared by the register and login tests. Logins start from the guide, from the home tab once the
 * config preferences mark the guide as seen, or from an intent that carries a pending purchase.
 */
package com.dalvevia.app.jobs;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvevia.app.AppTest;
import com.dalvevia.app.activity.LoginActivity;
import com.dalvevia.app.activity.MainActivity;
import com.dalvevia.app.activity.PaymentActivity;
import com.dalvevia.app.activity.RegisterActivity;
import com.dalvevia.app.util.AppUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RegisterLoginTest extends AppTest {

	private static final String MOBILE = "13911112222";

	/** From the guide to the register screen, with the mobile number typed. */
	private void openRegister() throws Exception {
		phone.open("SplashScreenActivity");
		phone.tap("guide_register_button");
		// Waits for the captcha picture to arrive, so a captcha has been fetched before
		// sendSmsCode reads StubServer.lastCaptcha().
		phone.until(() -> ((ImageView) phone.find("registerPictureImageview")).getDrawable() != null);
		phone.type("register_mobile_edittext", MOBILE);
	}

	/** The captcha typed, the SMS code sent and a password set. */
	private void sendSmsCode() throws Exception {
		phone.type("registerPictureVerifyCodeEdittext", StubServer.lastCaptcha());
		phone.tap("register_mobile_send_verify_code_button");
		// The send button turning disabled is the sign that the request went out; waiting for it
		// keeps lastSmsCode from being read before a code exists.
		phone.until(() -> !phone.find("register_mobile_send_verify_code_button").isEnabled());
		phone.type("register_password_textview", "abc12345");
	}

	private boolean onMineTab() {
		// Both conditions must hold: the top screen is MainActivity and its pager shows item 2,
		// the tab these tests treat as Mine.
		return phone.top() instanceof MainActivity && ((MainActivity) phone.top()).getmViewPager().getCurrentItem() == 2;
	}

	@Test
	public void registersAndLandsLoggedInOnTheMineTab() throws Exception {
		openRegister();
		sendSmsCode();
		phone.type("register_mobile_verify_code_edittext", StubServer.lastSmsCode(MOBILE));
		phone.tap("register_button");
		phone.until(this::onMineTab);
		// After registering, the Mine tab's title shows the mobile number used.
		assertEquals(MOBILE, phone.text("title_text_textview"));
		// the Mine tab loads the new account from the server with the stored credentials
		phone.until(() -> phone.text("inviteCodeText").equals(MOBILE));
	}

	@Test
	public void aMissingCaptchaAndAWrongSmsCodeAreRefused() throws Exception {
		openRegister();
		phone.tap("register_mobile_send_verify_code_button");
		// The captcha box is still empty here, because sendSmsCode has not run, so the send is
		// refused with a prompt for the picture code.
		assertEquals("请输入图片中的验证码", toast());

		sendSmsCode();
		String code = StubServer.lastSmsCode(MOBILE);
		// Changing only the first digit guarantees a wrong code of the same length: "123456"
		// becomes "223456", and "654321" becomes "154321".
		phone.type("register_mobile_verify_code_edittext", (code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
		phone.tap("register_button");
		phone.until(() -> "手机验证码错误".equals(toast()));
		// A refused code leaves the user on the register screen.
		assertTrue(phone.top() instanceof RegisterActivity);
	}

	@Test
	public void logsInFromTheGuideAndAWrongPasswordShowsTheServersMessage() throws Exception {
		phone.open("SplashScreenActivity");
		phone.tap("guide_login_button");
		phone.type("username_edittext", DEMO);
		phone.type("password_edittext", "abc54321");
		phone.tap("login_submit_button");
		phone.until(() -> "用户名或密码错误".equals(toast()));
		assertTrue(phone.top() instanceof LoginActivity);

		// The same flow with the right password now succeeds and lands on the Mine tab.
		logIn(DEMO);
		assertTrue(onMineTab());
		phone.until(() -> phone.text("inviteCodeText").equals(DEMO));
	}

	@Test
	public void logsInFromTheHomeTabAndFromThePrompt() throws Exception {
		// the app was started before: the guide has been seen
		RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
				.putString("redtGuide", "redtGuide").commit();
		phone.open("SplashScreenActivity");
		// Lets the splash delay pass so the main screen is on top before its login link is tapped.
		phone.waitSeconds(2);
		phone.tap("login_textview");
		assertTrue(phone.top() instanceof LoginActivity);
		phone.back();

		// Logged out, the Mine tab shows a login prompt dialog instead of opening; confirming it
		// leads to LoginActivity.
		phone.tap("mine_layout");
		assertEquals("您还没有登录，请先登录", ((TextView) phone.find("alertdialog_content_textview")).getText().toString());
		phone.tap("alertdialog_confirm_textview");
		assertTrue(phone.top() instanceof LoginActivity);
		logIn(NEWCOMER);
		assertTrue(onMineTab());
		assertEquals(NEWCOMER, phone.text("title_text_textview"));
	}

	@Test
	public void goesOnToPaymentWhenTheLoginCameFromABuyScreen() throws Exception {
		// the intent the big fish screen sends a logged-out buyer with
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
		// With toIntent set to "toPayment", a successful login continues to PaymentActivity, which
		// shows the product name and amount taken from these extras.
		intent.putExtra("restMoney", "500000.00");
		intent.putExtra("productId", 11);
		intent.putExtra("buyAmount", "1000");
		intent.putExtra("acct_product_type", AppUtil.ProductType.BIGFISH);
		intent.putExtra("productName", "大金鱼30天");
		intent.putExtra("toIntent", "toPayment");
		phone.open(intent);
		phone.type("username_edittext", "13800138000");
		phone.type("password_edittext", "abc12345");
		phone.tap("login_submit_button");
		phone.until(() -> phone.top() instanceof PaymentActivity);
		assertEquals("大金鱼30天", phone.text("payment_product_name_textview"));
		assertEquals("1000", phone.text("payment_bought_money_textview"));
	}
}
