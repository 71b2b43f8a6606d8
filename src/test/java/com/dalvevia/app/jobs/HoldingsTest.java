/*
 * Each test starts logged in as the demo user and reads the holding screens against figures served
 * by StubServer, whose account balance can be checked directly with balanceOf. Data arrives
 * asynchronously, so values are polled with phone.until before they are compared.
 * StubServer.failing makes the named request fail, and it must be reset with failing(null) before
 * a later request is expected to succeed.
 */
package com.dalvevia.app.jobs;

import android.view.View;
import android.widget.ListView;

import com.dalvevia.app.activity.BigFishActivity;
import com.dalvevia.app.activity.BigFishDebtsListActivity;
import com.dalvevia.app.activity.InvestRecordListActivity;
import com.dalvevia.app.activity.MineBigFishActivity;
import com.dalvevia.app.activity.MineLittleFishActivity;
import com.dalvevia.app.activity.MineLittleFishInterestListActivity;
import com.dalvevia.app.activity.MineMoreFishActivity;
import com.dalvevia.app.activity.MineRainbowFishActivity;
import com.dalvevia.app.activity.MoreFishInterestsListActivity;
import com.dalvevia.app.activity.ProductCreditStatisticActivity;
import com.dalvevia.app.activity.RainbowFishInterestsActivity;
import com.dalvevia.app.activity.UserMoneyStatisticActivity;
import com.dalvevia.app.AppTest;
import com.dalvevia.app.R;

import org.junit.Before;
import org.junit.Test;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;
import java.util.Locale;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The holdings of each fish from the "mine" tab, their interest and repayment lists by month, and the
 * asset and income breakdown of the home tab.
 */
public class HoldingsTest extends AppTest {

	@Before
	public void logInTheDemoUser() throws Exception {
		// Every test in this class starts from the logged-in state.
		logIn(DEMO);
	}

	@Test
	public void bigFishShowsTheHoldingAndLeadsToRenewInvestAndTheMoney() throws Exception {
		phone.tap("mine_bigfish_check_button");
		// active big fish: 10000 (30 d) + 8000 (90 d, renewed) + 5000 (180 d)
		phone.until(() -> phone.text("mine_bigfish_lockedmoney_textview").equals("23000.00"));
		phone.tap("mine_bigfish_whereis_money_textview");
		assertTrue(phone.top() instanceof BigFishDebtsListActivity);
		// The debts list is opened for package 10. The default of 0 would show that the extra was
		// missing.
		assertEquals(10, phone.top().getIntent().getIntExtra("ARG_PackageId", 0));
		phone.back();
		phone.tap("mine_bigfish_renew_button");
		assertTrue(phone.top() instanceof InvestRecordListActivity);
		phone.back();
		phone.tap("mine_bigfish_invest_button");
		assertTrue(phone.top() instanceof BigFishActivity);
	}

	@Test
	public void littleFishTransfersOutToTheBalance() throws Exception {
		phone.tap("mine_littlefish_check_button");
		phone.until(() -> !phone.text("mine_littlefish_total_invest_money_textview").isEmpty());
		// The held amount is read once it has loaded, so the expected value after the transfer is
		// derived from the screen rather than fixed.
		BigDecimal held = new BigDecimal(phone.text("mine_littlefish_total_invest_money_textview"));
		phone.type("mine_littlefish_transferout_money_textview", "100.50");
		phone.tap("mine_littlefish_transferout_money_button");
		phone.tap("alertdialog_confirm_textview");
		phone.until(() -> "转出成功，资金已转入账户余额".equals(toast()));
		// BigDecimal subtraction keeps two decimals, so a holding of "12345.60" minus "100.50"
		// gives "12245.10", which has the same form as the displayed text.
		assertEquals(held.subtract(new BigDecimal("100.50")).toString(), phone.text("mine_littlefish_total_invest_money_textview"));
		// The starting balance of 45593.80 plus the 100.50 transferred out gives 45694.30.
		assertEquals("45694.30", StubServer.balanceOf(DEMO));
	}

	@Test
	public void aTransferOutOfNothingOrMoreThanHeldIsRefused() throws Exception {
		phone.tap("mine_littlefish_check_button");
		phone.until(() -> !phone.text("mine_littlefish_total_invest_money_textview").isEmpty());
		// With no amount typed, the transfer is refused by a toast.
		phone.tap("mine_littlefish_transferout_money_button");
		assertEquals("请输入正确的转出金额", toast());
		phone.type("mine_littlefish_transferout_money_textview", "99999");
		phone.tap("mine_littlefish_transferout_money_button");
		assertEquals("转出金额超过了持有份额", toast());
		// An amount over the holding is refused before any confirm dialog opens, and the balance
		// stays at its starting value.
		assertEquals(null, phone.dialog());
		assertEquals("45593.80", StubServer.balanceOf(DEMO));
	}

	@Test
	public void theVipLimitsDialogShowsEachLevelsLimits() throws Exception {
		phone.tap("mine_littlefish_check_button");
		// tapped again while it still says 正在加载数据
		phone.until(() -> {
			phone.tap("littleFishLimitations");
			return phone.dialog() != null;
		});
		assertEquals("50000", phone.text("accountTotalMoney2"));
		assertEquals("50000", phone.text("dayBuyMoney2"));
		assertEquals("100000", phone.text("totalBuyMoney2"));
		assertEquals("1500000", phone.text("totalBuyMoney5"));
	}

	@Test
	public void littleFishInterestsComePageByPageAndByMonth() throws Exception {
		phone.tap("mine_littlefish_check_button");
		phone.tap("mine_littlefish_interest_detail_button");
		assertTrue(phone.top() instanceof MineLittleFishInterestListActivity);
		ListView list = phone.find("mine_littlefish_interest_list_view");
		// The first page holds 10 rows.
		phone.until(() -> rows(list) == 10);
		// a page the network lost comes on the next tap: one row a day, none skipped
		StubServer.failing("user_interest_flow_load_url");
		phone.tap("load_more_btn");
		phone.waitSeconds(2.5);
		phone.until(() -> phone.find("load_more_btn").getVisibility() == View.VISIBLE);
		StubServer.failing(null);
		phone.tap("load_more_btn");
		phone.waitSeconds(2.5);
		phone.until(() -> rows(list) == 20);
		String[] days = column(list, R.id.mine_littlefish_interest_time_textview);
		// The first row of the second page is one day before the last row of the first page, so
		// the lost request neither skipped nor repeated a day.
		assertEquals(LocalDate.parse(days[9]).minusDays(1).toString(), days[10]);
		phone.tap("interest_month_selector");
		pick(0, 0);
		// Fewer than 20 rows but at least one shows that the month filter replaced the list rather
		// than adding to it.
		phone.until(() -> rows(list) > 0 && rows(list) < 20);
		for (String time : column(list, R.id.mine_littlefish_interest_time_textview)) {
			assertTrue(time, time.startsWith(thisMonth()));
		}
		// The selector shows the same yyyy-MM text that thisMonth produces.
		assertEquals(thisMonth(), phone.text("interest_month_selector"));
		phone.tap("interest_month_selector");
		pick(2014, 0);
		// A month in 2014 has no rows, and the footer reports that there is no more data.
		phone.until(() -> rows(list) == 0 && phone.text("loading_tips").equals("没有更多数据了"));
	}

	@Test
	public void rainbowFishShowsTheHoldingAndItsInterestsByMonth() throws Exception {
		phone.tap("mine_rainbowfish_check_button");
		assertTrue(phone.top() instanceof MineRainbowFishActivity);
		phone.until(() -> phone.text("mine_rainbowfish_lockedmoney_textview").equals("10000.00"));
		phone.tap("mine_rainbowfish_whereis_money_textview");
		assertTrue(phone.top() instanceof ProductCreditStatisticActivity);
		phone.back();
		phone.tap("mine_rainbowfish_earnings_details_textview");
		assertTrue(phone.top() instanceof RainbowFishInterestsActivity);
		ListView list = phone.find("mine_rainbowfish_interest_list_view");
		phone.until(() -> rows(list) == 10);
		// The principal is shown with the ￥ prefix, the amount, and a unit label.
		assertEquals("￥10000.00本金(元)", column(list, R.id.mine_rainbowfish_interest_principle_textview)[0]);
		phone.tap("interest_month_selector");
		pick(2014, 0);
		phone.until(() -> rows(list) == 0);
	}

	@Test
	public void moreFishShowsTheHoldingAndItsRepaymentsByMonth() throws Exception {
		phone.tap("mine_moreFish_check_button");
		assertTrue(phone.top() instanceof MineMoreFishActivity);
		phone.until(() -> phone.text("moreFishLockedMoneyTextView").equals("3000.00"));
		assertEquals("待收本金(元)", phone.text("moreFishLockedMoneyTip"));
		phone.tap("moreFishPaymentDetailsText");
		assertTrue(phone.top() instanceof MoreFishInterestsListActivity);
		ListView list = phone.find("listView");
		// 鱼多多第2期 (3000, waiting) and 第1期 (2000, repaid) over their creditor rights
		phone.until(() -> rows(list) > 0);
		// The newest repayment, still waiting, comes first and carries the waiting suffix.
		assertTrue(column(list, R.id.creditorName)[0].endsWith("(待还款)"));
		phone.tap("monthSelector");
		pick(2014, 0);
		phone.until(() -> rows(list) == 0);
		// The year changes to 2014, but the month part (substring(5) of yyyy-MM) stays the current
		// one.
		assertEquals("2014-" + thisMonth().substring(5), phone.text("monthSelector"));
	}

	@Test
	public void theAssetBreakdownOpensEachHolding() throws Exception {
		phone.tap("index_layout");
		// Paging the home header to total assets before tapping the figure opens the asset
		// breakdown. Its parts then match the holdings checked in the tests above.
		phone.tap("index_money_left_textview");
		phone.tap("index_money_textview");
		assertTrue(phone.top() instanceof UserMoneyStatisticActivity);
		assertEquals("总资产", phone.text("usermoneystatistic_title_textview"));
		assertEquals("23000.00", phone.text("usermoney_statistic_bigfsih_money_textview"));
		assertEquals("10000.00", phone.text("usermoney_statistic_rainbowfish_money_textview"));
		assertEquals("3000.00", phone.text("usermoney_statistic_morefish_money_textview"));
		tapOpens("usermoneystatistic_bigfish_layout", MineBigFishActivity.class);
		tapOpens("usermoneystatistic_littlfish_layout", MineLittleFishActivity.class);
		tapOpens("usermoneystatistic_rainbowfish_layout", MineRainbowFishActivity.class);
		tapOpens("usermoneystatistic_morefish_layout", MineMoreFishActivity.class);
	}

	@Test
	public void theIncomeBreakdownOpensEachList() throws Exception {
		phone.tap("index_layout");
		phone.tap("index_money_right_textview");
		phone.tap("index_money_textview");
		assertEquals("总收益", phone.text("usermoneystatistic_title_textview"));
		// BigDecimal addition keeps the larger scale of its parts, so "1.20" + "0.3" gives "1.50",
		// which can be compared with the two-decimal total.
		BigDecimal sum = new BigDecimal(phone.text("usermoney_statistic_bigfsih_money_textview"))
				.add(new BigDecimal(phone.text("usermoney_statistic_littlefsih_money_textview")))
				.add(new BigDecimal(phone.text("usermoney_statistic_rainbowfish_money_textview")))
				.add(new BigDecimal(phone.text("usermoney_statistic_morefish_money_textview")));
		assertEquals("￥" + sum, phone.text("usermoneystatistic_money_textview"));
		// In the income view, the same four rows lead to income and interest lists instead of the
		// holding screens.
		tapOpens("usermoneystatistic_bigfish_layout", InvestRecordListActivity.class);
		tapOpens("usermoneystatistic_littlfish_layout", MineLittleFishInterestListActivity.class);
		tapOpens("usermoneystatistic_rainbowfish_layout", RainbowFishInterestsActivity.class);
		tapOpens("usermoneystatistic_morefish_layout", MoreFishInterestsListActivity.class);
	}

	private static String thisMonth() {
		// Today's month as yyyy-MM is the prefix expected on interest times and on the month
		// selector.
		return new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(new Date());
	}
}
