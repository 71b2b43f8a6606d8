/*
 * Buys a product from the home tab through the payment screen against the stub server. The tests
 * check how the amount splits between balance and card, coupon use, the server's refusal, and
 * where each result screen leads back to. payForBigFish takes a logged-in user to a loaded payment
 * screen for a given amount. The demo account's balance is 45593.80 unless a test pays from it, so
 * the card part is the amount less that balance.
 */
package com.dalvevia.app.jobs;

import android.view.View;
import android.widget.Spinner;

import com.dalvevia.app.AppTest;
import com.dalvevia.app.activity.MainActivity;
import com.dalvevia.app.activity.PaymentActivity;
import com.dalvevia.app.util.MobileSecurePayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying for a product (balance, card through LianLian, coupons) and the result screen. */
public class PaymentTest extends AppTest {

	/** From the home tab: an amount of big fish's first term (30 days) to the payment screen, loaded. */
	private void payForBigFish(String amount) throws Exception {
		phone.tap("index_layout");
		phone.tap("bigfish_layout");
		// Typing waits until the product's available amount has loaded, so the input is not
		// entered into a screen that is still filling.
		phone.until(() -> !phone.text("bigfish_available_invest_money_textview").isEmpty());
		phone.type("bigfish_input_money_edittext", amount);
		phone.tap("bigfish_buy_button");
		phone.until(() -> phone.top() instanceof PaymentActivity && !phone.text("payment_available_money_used_textview").isEmpty());
		assertEquals("大金鱼30天", phone.text("payment_product_name_textview"));
	}

	private int mainTab() {
		// This is the index of the main screen's current tab: leaving a balance payment's result
		// leads to 2, and going back from a card payment's result leads to 0.
		return ((MainActivity) phone.top()).getmViewPager().getCurrentItem();
	}

	private static String day(LocalDate d) {
		// Writes the month and the day without zero padding, as the coupon spinner shows its
		// dates.
		return d.getMonthValue() + "月" + d.getDayOfMonth() + "日";
	}

	@Test
	public void paysFromTheBalanceWithACouponAndGoesBackToTheMineTab() throws Exception {
		logIn(DEMO);
		phone.until(() -> phone.text("mine_locked_money_textview").startsWith("￥"));
		// The leading ￥ is stripped so the locked amount can be added to in exact decimal.
		BigDecimal locked = new BigDecimal(phone.text("mine_locked_money_textview").substring(1));
		payForBigFish("500");
		assertEquals("招商银行 尾号6783", phone.text("payment_bankcard_used_textview"));
		// the usable coupons 1, 2, 3, 4 and 6, by rate and dates
		Spinner coupons = phone.find("payment_bond_record_selector");
		assertEquals(View.VISIBLE, phone.find("payment_bond_record_layout").getVisibility());
		assertEquals(5, coupons.getCount());
		LocalDate today = LocalDate.now();
		// The label gives the rate and a validity range from five days before to 25 days after
		// today, so the expected text follows the day the test runs.
		assertEquals("2%(" + day(today.minusDays(5)) + "-" + day(today.plusDays(25)) + ")", coupons.getItemAtPosition(1));
		phone.tap("payment_bond_record_selector", 1);
		payAndSeeTheResult();
		assertEquals("大金鱼30天", phone.text("payment_product_textview"));
		assertEquals("500", phone.text("payment_money_textview"));
		// Interest starts the day after today, shown as MM-dd.
		assertEquals(today.plusDays(1).format(DateTimeFormatter.ofPattern("MM-dd")), phone.text("check_interest_time_textview"));
		// 45593.80 − 500 = 45093.80, all paid from the balance.
		assertEquals("45093.80", StubServer.balanceOf(DEMO));

		phone.tap("back_user_account_button");
		assertEquals(2, mainTab());
		// The locked amount must rise by exactly 500: a locked 100.00 would show as ￥600.00.
		String now = "￥" + locked.add(new BigDecimal("500")).toPlainString();
		phone.until(() -> phone.text("mine_locked_money_textview").equals(now));
		// the coupon is used up
		payForBigFish("500");
		// Five coupons were offered before and four now, so the coupon used is no longer offered.
		assertEquals(4, ((Spinner) phone.find("payment_bond_record_selector")).getCount());
	}

	@Test
	public void theServersRefusalIsShownOnThePaymentScreen() throws Exception {
		logIn(DEMO);
		payForBigFish("50");
		phone.tap("payment_buy_button");
		// 50 is under the 100 minimum, so the server refuses it; the screen stays and the balance
		// is unchanged.
		phone.until(() -> "购买金额不能低于起投金额100元".equals(toast()));
		assertTrue(phone.top() instanceof PaymentActivity);
		assertEquals("45593.80", StubServer.balanceOf(DEMO));
	}

	@Test
	public void theCardPartGoesToLianLianWhichAnswersUnpaid() throws Exception {
		logIn(DEMO);
		payForBigFish("50000");
		// 50000 less the 45593.80 balance leaves 4406.20 to be paid by card.
		assertEquals("45593.80", phone.text("payment_available_money_used_textview"));
		assertEquals("4406.20", phone.text("payment_bank_money_used_textview"));
		phone.tap("payment_buy_button");
		// String.valueOf turns a null message into "null", so the comparison fails quietly until
		// the dialog has its message.
		phone.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "用户中途取消支付操作".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertTrue(phone.top() instanceof PaymentActivity);
		// With the card part unpaid, the balance share is not taken either.
		assertEquals("45593.80", StubServer.balanceOf(DEMO));
	}

	@Test
	public void aCardPartLianLianAnswersPaidShowsTheSuccessAndBackGoesHome() throws Exception {
		logIn(DEMO);
		payForBigFish("50000");
		// answering paid is reset for the next test by AppTest
		MobileSecurePayer.answerPaidForTest(true);
		payAndSeeTheResult();
		assertEquals("50000", phone.text("payment_money_textview"));
		// Back from this result screen goes to the home tab, index 0, not to the mine tab.
		phone.back();
		assertTrue(phone.top() instanceof MainActivity);
		assertEquals(0, mainTab());
	}
}
