/*
 * Covers three flows against the stub server: resetting a forgotten password, changing the login
 * password, and setting the trade password. verifyMobile and openTradePassword carry a flow up to
 * the point where the new password is typed. Both take the SMS code from the stub server's record
 * of the last code sent to that mobile. Results are read from toasts, from the activity left on
 * top and, for the trade password, from a flag in the app's shared preferences. The user constants
 * also serve as mobile numbers, as openTradePassword(NEWCOMER, NEWCOMER) shows.
 */
package com.dalvevia.app.jobs;

import android.content.Context;

import com.dalvevia.app.AppTest;
import com.dalvevia.app.activity.ForgetPasswordProcessActivity;
import com.dalvevia.app.activity.LoginActivity;
import com.dalvevia.app.activity.LoginPasswordModificationActivity;
import com.dalvevia.app.activity.TradePasswordModificationActivity;
import com.dalvevia.app.activity.UserSecurityActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PasswordJobsTest extends AppTest {

	/** Forgotten password, first screen: the captcha typed and the SMS code (type 2) sent. */
	private void verifyMobile(String mobile) throws Exception {
		phone.open("SplashScreenActivity");
		phone.tap("guide_login_button");
		phone.tap("forget_password_textview");
		// The code must be sent before lastSmsCode is read, since the stub server records only
		// codes it has sent.
		sendSmsCode(mobile);
		phone.type("bindmobile_verify_code_edittext", StubServer.lastSmsCode(mobile));
		phone.tap("bindmobile_submit_button");
	}

	@Test
	public void resetsAForgottenPasswordAndLogsInWithIt() throws Exception {
		verifyMobile(NEWCOMER);
		phone.type("new_password_edittext", "xyz67890");
		phone.type("confirm_new_password_edittext", "xyz67890");
		phone.tap("login_password_submit_button");
		// The app goes back to the log-in screen after a reset, and logging in with the new
		// password proves the server stored it.
		phone.until(() -> phone.top() instanceof LoginActivity);
		assertEquals("密码已重置，请重新登录", toast());
		logIn(NEWCOMER, "xyz67890");
	}

	@Test
	public void aForgottenPasswordNeedsTwoEqualEntriesAndARegisteredMobile() throws Exception {
		verifyMobile(NEWCOMER);
		phone.type("new_password_edittext", "xyz67890");
		// The toast is checked at once, without until(), and the reset screen stays on top.
		phone.type("confirm_new_password_edittext", "xyz67809");
		phone.tap("login_password_submit_button");
		assertEquals("两次密码不一致", toast());
		assertTrue(phone.top() instanceof ForgetPasswordProcessActivity);

		// The verify screen is opened directly to try an unregistered number, and the refusal is
		// awaited with until().
		phone.open("ForgetPasswordVerifyActivity");
		phone.type("bindmobile_mobile_value_edittext", "13912345678");
		phone.type("bindVerifyCodeEdittext", captcha("bindPictureImageview"));
		phone.tap("bindmobile_send_verify_code_button");
		phone.until(() -> "该手机号尚未注册".equals(toast()));
	}

	@Test
	public void changesTheLoginPassword() throws Exception {
		openSecurityCentre(DEMO);
		phone.tap("security_modify_password_textview");
		phone.type("old_password_edittext", PASSWORD);
		phone.type("new_password_edittext", "abc67890");
		phone.type("confirm_new_password_edittext", "abc67890");
		phone.tap("login_password_submit_button");
		phone.until(() -> phone.top() instanceof UserSecurityActivity);
		assertEquals("登录密码修改成功", toast());
		// the security centre loads again with the new password the app now sends
		phone.until(() -> phone.text("userNickNameTextView").equals("小明"));
	}

	@Test
	public void aWrongOldPasswordIsRefusedByTheServer() throws Exception {
		openSecurityCentre(DEMO);
		phone.tap("security_modify_password_textview");
		phone.type("old_password_edittext", "abc00000");
		phone.type("new_password_edittext", "abc67890");
		phone.type("confirm_new_password_edittext", "abc67890");
		phone.tap("login_password_submit_button");
		phone.until(() -> "原密码错误".equals(toast()));
		assertTrue(phone.top() instanceof LoginPasswordModificationActivity);
	}

	/** The trade password screen with the captcha typed and the SMS code (type 3) sent and typed. */
	private void openTradePassword(String user, String mobile) throws Exception {
		openSecurityCentre(user);
		phone.tap("security_transaction_password_textview");
		// The mask keeps the first three and the last four digits of an eleven-digit mobile, so
		// 13912345678 would show as 139****5678.
		assertEquals("验证码将发送到手机 " + mobile.substring(0, 3) + "****" + mobile.substring(7), phone.text("messageTip"));
		phone.type("pictureVerifyCodeEdittext", captcha("pictureVerifyImageview"));
		phone.tap("tradepassword_mobile_send_verify_code_button");
		// The send button turns disabled once the code has gone out, so the stub server holds the
		// code before it is read.
		phone.until(() -> !phone.find("tradepassword_mobile_send_verify_code_button").isEnabled());
		phone.type("tradepassword_verify_code_edittext", StubServer.lastSmsCode(mobile));
	}

	@Test
	public void setsTheTradePassword() throws Exception {
		openTradePassword(NEWCOMER, NEWCOMER);
		phone.type("tradepassword_password_gridPasswordView", "246810");
		// After the first entry, the tip changes to ask for the password a second time.
		assertEquals("再次输入密码", phone.text("tradepassword_password_tip_textview"));
		phone.type("tradepassword_confirm_password_gridPasswordView", "246810");
		phone.tap("tradepassword_submit_btn");
		phone.until(() -> phone.top() instanceof UserSecurityActivity);
		assertEquals("交易密码设置成功", toast());
		// A successful setting also stores hadTradePassword as true in the "config" preferences.
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE)
				.getBoolean("hadTradePassword", false));
	}

	@Test
	public void aMismatchedConfirmationIsNotSent() throws Exception {
		openTradePassword(DEMO, DEMO);
		phone.type("tradepassword_password_gridPasswordView", "246810");
		phone.type("tradepassword_confirm_password_gridPasswordView", "246811");
		// The mismatch is reported as soon as the confirmation is complete, before any submit. The
		// submit that follows is refused with a request for the trade password, and the screen
		// stays open.
		assertEquals("两次密码不一致", toast());
		phone.tap("tradepassword_submit_btn");
		assertEquals("请输入交易密码", toast());
		assertTrue(phone.top() instanceof TradePasswordModificationActivity);
	}
}
