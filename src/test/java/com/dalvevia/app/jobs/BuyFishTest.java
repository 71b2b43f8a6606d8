/*
 * Robolectric tests buy three products from the home tab: little fish, big fish and rainbow fish.
 * Each test logs in as the demo user or a newcomer, opens a product, checks the figures the stub
 * server supplies and tries the amount rules. For a valid amount it reaches the payment screen,
 * where payAndSeeTheResult completes the purchase and StubServer.balanceOf confirms the deduction.
 * Big fish terms change by touching the picker near its bottom or top. A term not yet open shows a
 * disabled button and a countdown, and advancing the looper clock runs that countdown out.
 */
package com.dalvevia.app.jobs;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvevia.app.AppTest;
import com.dalvevia.app.activity.PaymentActivity;
import com.dalvevia.app.activity.UserSecurityActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Buying little fish, big fish and rainbow fish from the home tab. */
public class BuyFishTest extends AppTest {

	@Test
	public void buysLittleFishAndTheMineTabHoldsIt() throws Exception {
		logIn(DEMO);
		// The mine tab shows the holding with a ￥ prefix; waiting for it makes the parse below
		// possible.
		phone.until(() -> phone.text("mine_littlefish_money_textview").startsWith("￥"));
		// substring(1) drops the ￥, e.g. ￥5000.00 gives 5000.00.
		BigDecimal held = new BigDecimal(phone.text("mine_littlefish_money_textview").substring(1));
		phone.tap("index_layout");
		phone.tap("littlefish_layout");
		phone.until(() -> phone.text("littlefish_rate_textview").equals("6.50"));
		// The remaining amount, 4959000.00, falls by the 1000 bought to 4958000.00 at the end of
		// the test.
		assertEquals("4959000.00", phone.text("littlefish_rest_money_textview"));
		assertEquals("0时0分0秒", phone.text("littlefish_countdown_textview"));
		assertEquals("VIP2：单日限购50000元，累计持有上限100000元", phone.text("limitMoneyDetailTextView"));
		// The hint repeats the VIP2 single-day cap of 50000.
		assertEquals("最多可购买50000.00元", ((EditText) phone.find("littlefish_input_money_edittext")).getHint().toString());

		phone.type("littlefish_input_money_edittext", "1000");
		phone.tap("littlefish_buy_button");
		phone.until(() -> phone.top() instanceof PaymentActivity && phone.text("payment_available_money_used_textview").equals("1000"));
		assertEquals("小金鱼", phone.text("payment_product_name_textview"));
		payAndSeeTheResult();
		// The demo balance of 45593.80 less 1000 gives 44593.80.
		assertEquals("44593.80", StubServer.balanceOf(DEMO));

		phone.tap("back_user_account_button");
		// The expected holding is the earlier one plus 1000, e.g. 5000.00 + 1000 gives ￥6000.00;
		// toPlainString never uses exponent notation.
		String now = "￥" + held.add(new BigDecimal("1000")).toPlainString();
		phone.until(() -> phone.text("mine_littlefish_money_textview").equals(now));
		phone.tap("index_layout");
		phone.tap("littlefish_layout");
		phone.until(() -> phone.text("littlefish_rest_money_textview").equals("4958000.00"));
	}

	@Test
	public void littleFishChecksTheAmountThenTheProfile() throws Exception {
		logIn(NEWCOMER);
		phone.tap("index_layout");
		phone.tap("littlefish_layout");
		phone.until(() -> phone.text("littlefish_rest_money_textview").equals("4959000.00"));
		assertEquals(View.VISIBLE, phone.find("newuser_buy_littlefish_textview").getVisibility());

		// Zero counts as no amount.
		phone.type("littlefish_input_money_edittext", "0");
		phone.tap("littlefish_buy_button");
		assertEquals("请输入金额", toast());
		// 5000.01 is one cent over what the newcomer may buy.
		phone.type("littlefish_input_money_edittext", "5000.01");
		phone.tap("littlefish_buy_button");
		assertEquals("您购买的金额超过了您的可购买限额", toast());

		// the newcomer has a mobile but no real name and no card
		phone.type("littlefish_input_money_edittext", "100");
		phone.tap("littlefish_buy_button");
		// The amount checks pass, and the profile check then lists what is missing: real-name
		// verification and a bound card.
		assertEquals("请您完善以下信息: [实名认证][绑定银行卡]", phone.text("alertdialog_content_textview"));
		phone.tap("alertdialog_confirm_textview");
		// Confirming leads to the security centre, where both can be completed.
		assertTrue(phone.top() instanceof UserSecurityActivity);
	}

	@Test
	public void bigFishShowsEachTermWithItsCountdownAndBuysThePickedOne() throws Exception {
		logIn(DEMO);
		phone.tap("index_layout");
		phone.tap("bigfish_layout");
		// the product call carries the session: the user's own balance shows
		phone.until(() -> phone.text("bigfish_user_available_money_textview").equals("45593.80"));
		assertEquals("(30天)", phone.text("days"));
		assertEquals("272000", phone.text("bigfish_available_invest_money_textview"));

		View picker = phone.find("renewdialog_days_pickerview");
		TextView buy = phone.find("bigfish_buy_button");
		for (int i = 0; i < 3; i++) {
			// A touch at 85% of the picker's height moves one term forward; three moves reach 360
			// days.
			phone.touch(picker, 0.5f, 0.85f);
		}
		// the 360-day term opens in 90 minutes
		assertEquals("(360天)", phone.text("days"));
		assertFalse(buy.isEnabled());
		assertEquals("敬请期待", buy.getText().toString());
		// After 1.5 seconds the 90-minute countdown reads 01时29分 plus seconds.
		phone.waitSeconds(1.5);
		assertTrue(phone.text("bigfish_countdown_textview"), phone.text("bigfish_countdown_textview").startsWith("01时29分"));

		// A touch at 15% of the height moves one term back, to 180 days, which is open.
		phone.touch(picker, 0.5f, 0.15f);
		assertEquals("(180天)", phone.text("days"));
		assertTrue(buy.isEnabled());
		phone.type("bigfish_input_money_edittext", "1000");
		phone.tap("bigfish_buy_button");
		phone.until(() -> phone.top() instanceof PaymentActivity && phone.text("payment_available_money_used_textview").equals("1000"));
		assertEquals("大金鱼180天", phone.text("payment_product_name_textview"));
		payAndSeeTheResult();
		// The same 1000 deduction as little fish: 45593.80 less 1000 gives 44593.80.
		assertEquals("44593.80", StubServer.balanceOf(DEMO));
	}

	@Test
	public void aTermWhoseCountdownHasEndedStaysOpenWhenPickedAgain() throws Exception {
		logIn(DEMO);
		phone.tap("index_layout");
		phone.tap("bigfish_layout");
		phone.until(() -> phone.text("days").equals("(30天)"));
		View picker = phone.find("renewdialog_days_pickerview");
		TextView buy = phone.find("bigfish_buy_button");
		for (int i = 0; i < 3; i++) {
			phone.touch(picker, 0.5f, 0.85f);
		}
		assertFalse(buy.isEnabled());
		// the phone's clock runs past the 90 minutes
		ShadowLooper.idleMainLooper(91, TimeUnit.MINUTES);
		phone.settle();
		assertTrue(buy.isEnabled());
		phone.touch(picker, 0.5f, 0.15f);
		// Moving away and back selects the term again; it must stay enabled and read 立即购买.
		phone.touch(picker, 0.5f, 0.85f);
		assertEquals("(360天)", phone.text("days"));
		assertTrue(buy.isEnabled());
		assertEquals("立即购买", buy.getText().toString());
	}

	@Test
	public void bigFishWantsAnAmountWithinTheTermsRest() throws Exception {
		logIn(DEMO);
		phone.tap("index_layout");
		phone.tap("bigfish_layout");
		phone.until(() -> phone.text("bigfish_available_invest_money_textview").equals("272000"));
		phone.tap("bigfish_buy_button");
		assertEquals("请输入投资份额", toast());
		// 272001 is one more than the term's 272000 rest.
		phone.type("bigfish_input_money_edittext", "272001");
		phone.tap("bigfish_buy_button");
		assertEquals("购买金额超过了可投份额", toast());
	}

	@Test
	public void buysRainbowFishFromItsMinimum() throws Exception {
		logIn(DEMO);
		phone.tap("index_layout");
		phone.tap("rainbowfish_layout");
		phone.until(() -> phone.text("rainbowfish_rest_money_textview").equals("1970000"));
		assertEquals("168天-彩虹鱼", phone.text("title_text_textview"));
		assertEquals("9.50", phone.text("rainbowfish_left_num"));
		assertEquals("VIP1及以上会员专享，起投1000元", phone.text("limitMoneyDetailTextView"));
		assertEquals(View.GONE, phone.find("rainbowfish_tips").getVisibility());

		// 999 is one below the 1000 minimum, and the refusal also opens the tips panel.
		phone.type("rainbowfish_input_money_edittext", "999");
		phone.tap("rainbowfish_buy_button");
		assertEquals("购买金额不能低于起投金额。起投金额为：1000", toast());
		assertEquals(View.VISIBLE, phone.find("rainbowfish_tips").getVisibility());

		phone.type("rainbowfish_input_money_edittext", "2000");
		phone.tap("rainbowfish_buy_button");
		phone.until(() -> phone.top() instanceof PaymentActivity && phone.text("payment_available_money_used_textview").equals("2000"));
		assertEquals("168天-彩虹鱼", phone.text("payment_product_name_textview"));
		payAndSeeTheResult();
		// 45593.80 less 2000 gives 43593.80.
		assertEquals("43593.80", StubServer.balanceOf(DEMO));
		// the investment records begin with it
		phone.tap("back_user_account_button");
		untilMineShowsTheAccount();
		phone.tap("invest_record_list_layout");
		// The newest investment record shows this product, with a principal of 2000.00.
		phone.until(() -> phone.text("investrecord_product_name_textview").equals("168天-彩虹鱼"));
		assertEquals("2000.00", phone.text("investrecord_repay_principle_textview"));
	}

	@Test
	public void rainbowFishStaysLockedWithoutThePrivilegeAndItsTipsToggle() throws Exception {
		logIn(NEWCOMER);
		phone.tap("index_layout");
		phone.tap("rainbowfish_layout");
		phone.until(() -> phone.text("rainbowfish_rest_money_textview").equals("1970000"));
		TextView buy = phone.find("rainbowfish_buy_button");
		// The newcomer lacks the VIP1 level, so both the button and the amount field stay
		// disabled.
		assertFalse(buy.isEnabled());
		assertEquals("敬请期待", buy.getText().toString());
		assertFalse(phone.find("rainbowfish_input_money_edittext").isEnabled());

		phone.tap("rainbowfish_tip_switch");
		assertEquals(View.VISIBLE, phone.find("rainbowfish_tips").getVisibility());
		// With the tips open, the cumulative figure reads 30000.00.
		assertEquals("30000.00", phone.text("rainlowfish_leijifensane_text"));
		phone.tap("rainbowfish_tip_switch");
		assertEquals(View.GONE, phone.find("rainbowfish_tips").getVisibility());
	}
}
