/*
 * Tests withdrawal from the account screen against StubServer, where DEMO starts with 45593.80
 * available. openWithdraw logs in and waits until the amount field's hint shows that balance, and
 * submit types an amount and confirms the dialog that appears outside processing hours. Typing the
 * six-digit trade password then completes the withdrawal; 45593.80 minus 100.50 leaves 45493.30,
 * which both the server and the refreshed account screen must show.
 */
package com.dalvevia.app.jobs;

import android.widget.ListView;
import android.widget.TextView;

import com.dalvevia.app.AppTest;
import com.dalvevia.app.R;
import com.dalvevia.app.activity.MainActivity;
import com.dalvevia.app.activity.UserSecurityActivity;
import com.dalvevia.app.activity.WithdrawActivity;
import com.dalvevia.app.activity.WithdrawReultActivity;

import org.junit.Test;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Withdrawal: the checks before it, the amount rules, the trade password, the result and its record. */
public class WithdrawTest extends AppTest {

	@Test
	public void aWithdrawalLowersTheBalanceAndIsRecorded() throws Exception {
		openWithdraw();
		submit("100.50");
		// The sixth digit completes the password, and that alone sends the withdrawal; no button
		// is tapped.
		phone.type("gridPasswordView", "123456");
		phone.until(() -> phone.top() instanceof WithdrawReultActivity);
		assertEquals("成功提现100.50元", phone.text("withdrawed_money_textview"));
		// Checked on the server first: 45593.80 − 100.50 = 45493.30.
		assertEquals("45493.30", StubServer.balanceOf(DEMO));
		phone.tap("back_user_account_button");
		assertTrue(phone.top() instanceof MainActivity);
		// The account screen refreshes its balance asynchronously after returning, hence the wait.
		phone.until(() -> phone.text("available_money_textview").equals("45493.30"));
		phone.tap("tran_record_list_layout");
		// Tab 0 holds all records; the newest record, this withdrawal, is expected in the first
		// row.
		ListView all = (ListView) tab(0).findViewById(R.id.tran_record_list_view);
		phone.until(() -> rows(all) > 0);
		assertEquals("提现", column(all, R.id.tran_record_type_textview)[0]);
		assertEquals("￥100.50", column(all, R.id.tranrecord_money_textview)[0]);
	}

	@Test
	public void amountsOutsideTheRulesAreRefusedBeforeThePassword() throws Exception {
		openWithdraw();
		// Each invalid amount is refused with its own toast before any password dialog: empty, 2
		// (must be more than 2), 49999.01 (one cent over the single limit of 49999) and 45593.81
		// (one cent over the balance).
		submit("");
		assertEquals("请输入提现金额", toast());
		submit("2");
		assertEquals("提现金额必须大于2元", toast());
		submit("49999.01");
		assertEquals("单笔提现金额不能大于49999元", toast());
		submit("45593.81");
		assertEquals("提现金额不能大于您的可提现金额：45593.80", toast());
		assertEquals(null, phone.dialog());
	}

	@Test
	public void aWrongTradePasswordIsRefused() throws Exception {
		openWithdraw();
		submit("100");
		// 654321 is not DEMO's trade password; the refusal comes back from the server, so the test
		// waits for the toast.
		phone.type("gridPasswordView", "654321");
		phone.until(() -> "交易密码错误".equals(toast()));
		assertTrue(phone.top() instanceof WithdrawActivity);
		// A refused password must leave the balance untouched.
		assertEquals("45593.80", StubServer.balanceOf(DEMO));
	}

	@Test
	public void withoutACardAndATradePasswordItLeadsToSecurity() throws Exception {
		// NEWCOMER has neither a bank card nor a trade password, so the withdraw entry must lead
		// to the security screen instead.
		logIn(NEWCOMER);
		phone.tap("withdraw_layout");
		// the prompt comes once the server's answer has
		phone.until(() -> phone.dialog() != null && phone.dialog().findViewById(R.id.alertdialog_content_textview) != null);
		assertEquals("请您先[绑定银行卡]并[设置交易密码]", phone.text("alertdialog_content_textview"));
		phone.tap("alertdialog_confirm_textview");
		assertTrue(phone.top() instanceof UserSecurityActivity);
	}

	@Test
	public void theServersCardAndTradePasswordPassWhenTheStoredFlagsAreUnset() throws Exception {
		// Logging in by preferences leaves the stored card and password flags unset, so the page
		// must go by the server's answer and open without the security prompt.
		logInByPrefs(DEMO);
		phone.open("WithdrawActivity");
		phone.until(() -> "可提现金额：45593.80元".equals(String.valueOf(((TextView) phone.find("withdraw_money_edittext")).getHint())));
		assertNull(phone.dialog());
		assertTrue(phone.top() instanceof WithdrawActivity);
	}

	private void openWithdraw() throws Exception {
		logIn(DEMO);
		phone.tap("withdraw_layout");
		assertTrue(phone.top() instanceof WithdrawActivity);
		// The hint is filled in only after the balance request returns, so the tests wait for it
		// before typing.
		phone.until(() -> phone.find("withdraw_money_edittext") != null
				&& "可提现金额：45593.80元".equals(String.valueOf(((android.widget.TextView) phone.find("withdraw_money_edittext")).getHint())));
	}

	/** Types the amount and submits, confirming when asked because it is outside the processing time. */
	private void submit(String money) {
		phone.type("withdraw_money_edittext", money);
		phone.tap("withdraw_submit_button");
		// The confirmation appears only outside processing hours, so the tests pass at any time of
		// day.
		if (phone.dialog() != null && phone.text("alertdialog_content_textview").equals("当前的提现操作不在处理时间内，是否确定提现？")) {
			phone.tap("alertdialog_confirm_textview");
		}
	}
}
