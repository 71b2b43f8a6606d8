/*
 * Each test logs in as the demo user, opens the investment records, and waits for the five rows
 * described in the field comment. Tests then act on a row through inRow and check the dialogs,
 * toasts, StubServer balance and screens that follow. list(tab) returns the ListView inside the
 * given status tab: the asserted statuses show tab 1 as in interest and tab 3 as redeemed, and the
 * field comment gives tab 0 as all and the test comment gives tab 4 as repaid.
 */
package com.dalvevia.app.jobs;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvevia.app.AppTest;
import com.dalvevia.app.R;
import com.dalvevia.app.activity.DebtsListActivity;
import com.dalvevia.app.activity.InvestRecordListActivity;
import com.dalvevia.app.activity.RedeemRecordListActivity;
import com.dalvevia.app.activity.RenewDetailActivity;
import com.dalvevia.app.activity.RenewRecordListActivity;
import com.dalvevia.app.activity.WebActivity;
import com.dalvevia.app.bean.WebParam;

import org.junit.Before;
import org.junit.Test;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Investment records by status tab: redeeming a record and its redemption details, a renewal's details
 * and cancelling it, the contract and the creditor rights behind a record, and the redemption and
 * renewal records.
 */
public class InvestRecordsTest extends AppTest {

	// the demo user's newest records, all tab: 0 大金鱼90天 8000 (renewed, renews again), 1 大金鱼30天 10000,
	// 2 鱼多多第2期 3000, 3 大金鱼180天 5000 (renews), 4 大金鱼30天 3000 (redeemed)
	private ListView all;

	@Before
	public void openTheRecords() throws Exception {
		logIn(DEMO);
		phone.tap("invest_record_list_layout");
		assertTrue(phone.top() instanceof InvestRecordListActivity);
		// The all-tab list is kept in a field so that tests can re-read its rows after later pages
		// load.
		all = list(0);
		phone.until(() -> rows(all) == 5);
	}

	@Test
	public void aRecordIsRedeemedAfterItsDetailsAreConfirmed() throws Exception {
		// Row 1 is the 30-day 10000 record, which offers redemption.
		TextView flag = inRow(all, 1, R.id.investrecord_flag_textview);
		assertEquals("赎回", flag.getText().toString());
		flag.performClick();
		phone.until(() -> phone.dialog() != null);
		assertEquals("提前赎回将收取本金0.5%的手续费，确认赎回吗？", phone.text("tip"));
		phone.tap("OKButton");
		// The amount credited comes from the toast rather than being fixed, and it is added to the
		// starting 45593.80 to get the expected balance.
		phone.until(() -> toast() != null && toast().startsWith("赎回成功"));
		Matcher m = Pattern.compile("赎回成功，(.+)元已转入账户余额").matcher(toast());
		assertTrue(m.matches());
		assertEquals(new BigDecimal("45593.80").add(new BigDecimal(m.group(1))).toString(), StubServer.balanceOf(DEMO));
		// The same row's flag now leads to the redemption details.
		assertEquals("赎回详情", flag.getText().toString());
		// the next page rebinds the rows, even when the network lost it once
		loadMoreFails(all, "invest_record_list_uri");
		phone.tapFooter(all);
		phone.until(() -> rows(all) == 10);
		flag = inRow(all, 1, R.id.investrecord_flag_textview);
		assertEquals("赎回详情", flag.getText().toString());
		flag.performClick();
		// The dialog's button only shows once the details have loaded, so the test waits for it
		// before tapping.
		phone.until(() -> phone.dialog() != null && phone.find("button").getVisibility() == View.VISIBLE);
		phone.tap("button");
		// the redemption heads the redemption records
		phone.tap("title_right_textview");
		assertTrue(phone.top() instanceof RedeemRecordListActivity);
		ListView redeemed = phone.find("redeem_record_list_view");
		// There are two redemption records: the new one first and the earlier redeemed 3000.
		phone.until(() -> rows(redeemed) == 2);
		assertEquals(m.group(1), column(redeemed, R.id.redeem_money)[0]);
	}

	@Test
	public void eachTabListsItsStatusAndAStaleRedeemIsRefused() throws Exception {
		ListView interest = list(1);
		phone.until(() -> rows(interest) == 5);
		for (String status : column(interest, R.id.investrecord_status_textview)) {
			assertEquals("状态：计息中", status);
		}
		// redeemed in the all tab, the interest tab (kept as loaded) still offers it
		list(0);
		inRow(all, 1, R.id.investrecord_flag_textview).performClick();
		phone.until(() -> phone.dialog() != null);
		phone.tap("OKButton");
		phone.until(() -> toast() != null && toast().startsWith("赎回成功"));
		String balance = StubServer.balanceOf(DEMO);
		list(1);
		inRow(interest, 1, R.id.investrecord_flag_textview).performClick();
		// The interest tab still lists the redeemed record, and the server refuses it without
		// changing the balance.
		phone.until(() -> "该投资当前不可赎回".equals(toast()));
		assertEquals(balance, StubServer.balanceOf(DEMO));
		ListView redeemed = list(3);
		phone.until(() -> rows(redeemed) == 2);
		for (String status : column(redeemed, R.id.investrecord_status_textview)) {
			assertEquals("状态：已赎回", status);
		}
	}

	@Test
	public void aRenewalIsCancelledFromItsDetails() throws Exception {
		// Row 0 is the renewed 90-day 8000 record, which is set to renew again and so has a
		// renewal to cancel.
		inRow(all, 0, R.id.renewedButton).performClick();
		phone.settle();
		assertTrue(phone.top() instanceof RenewDetailActivity);
		phone.until(() -> phone.text("renew_status_textview").equals("待续签"));
		assertEquals("大金鱼90天", phone.text("renew_product_name_textview"));
		phone.tap("renew_cancal_textview");
		phone.tap("alertdialog_confirm_textview");
		phone.until(() -> phone.text("renew_cancal_textview").equals("已取消续签"));
		assertEquals("已取消续签，到期后本息将转入账户余额", toast());
		phone.tap("title_right_textview");
		assertTrue(phone.top() instanceof RenewRecordListActivity);
		ListView renewals = phone.find("renewrecord_listview");
		// The renewal records number three, and the one just cancelled comes first.
		phone.until(() -> rows(renewals) == 3);
		assertEquals("已取消", column(renewals, R.id.renewrecord_status_textview)[0]);
		phone.back();
		phone.back();
		// After going back, row 0 no longer offers the renewal button.
		assertEquals(View.GONE, inRow(all, 0, R.id.renewedButton).getVisibility());
	}

	@Test
	public void aRenewalThatHappenedCannotBeCancelled() throws Exception {
		// repaid tab: 鱼多多第1期, 大金鱼90天 8000 (renewed into row 0 of the all tab), 大金鱼90天 20000
		ListView repaid = list(4);
		phone.until(() -> rows(repaid) == 3);
		// Repaid row 1 is the 8000 record whose renewal has already happened.
		inRow(repaid, 1, R.id.renewedButton).performClick();
		phone.settle();
		phone.until(() -> phone.text("renew_status_textview").equals("已续签"));
		assertEquals("无法取消", phone.text("renew_cancal_textview"));
		assertTrue(!phone.find("renew_cancal_textview").isEnabled());
	}

	@Test
	public void aRecordOpensItsContractAndItsCreditorRights() throws Exception {
		inRow(all, 0, R.id.contractTextView).performClick();
		phone.settle();
		assertTrue(phone.top() instanceof WebActivity);
		WebParam param = (WebParam) phone.top().getIntent().getSerializableExtra("WebActivityParam");
		// The contract URL must end in contract.htm?investId= followed by digits. The captured id
		// is later compared with the creditor rights screen's ARG_InvestId.
		Matcher id = Pattern.compile(".*/contract\\.htm\\?investId=(\\d+)").matcher(param.getUrl());
		assertTrue(param.getUrl(), id.matches());
		phone.back();
		inRow(all, 0, R.id.investrecord_operation_textview).performClick();
		phone.settle();
		assertTrue(phone.top() instanceof DebtsListActivity);
		assertEquals(DebtsListActivity.QueryType.DebtsList, phone.top().getIntent().getSerializableExtra("ARG_QueryType"));
		// Product 12 is the product behind row 0, the 90-day 8000 record.
		assertEquals(12, phone.top().getIntent().getIntExtra("ProductId", 0));
		assertEquals(Integer.parseInt(id.group(1)), phone.top().getIntent().getIntExtra("ARG_InvestId", 0));
	}

	private ListView list(int tab) {
		return (ListView) tab(tab).findViewById(R.id.invest_record_list_view);
	}
}
