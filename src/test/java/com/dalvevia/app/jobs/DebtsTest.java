/*
 * Robolectric tests cover the creditor-rights screens reached from Big Fish and from the
 * investment records. A test opens a list and waits for its first page, then allPages taps the
 * footer until it reports no more data. Counts and totals are then compared: nine rights in four
 * grades behind big fish 10, and credit money summing to an investment's principal or to the
 * locked Big Fish amount. Other tests read a right's details and contract page, the dispersal
 * summary and the newcomer's empty case, and follow a contract link into the transferee list. The
 * helpers find views by id or type under the top activity's decor view.
 */
package com.dalvevia.app.jobs;

import android.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvevia.app.AppTest;
import com.dalvevia.app.R;
import com.dalvevia.app.activity.BigFishDebtsListActivity;
import com.dalvevia.app.activity.DebtsDetailsActivity;
import com.dalvevia.app.activity.DebtsInfoActivity;
import com.dalvevia.app.activity.DebtsListActivity;
import com.dalvevia.app.activity.TransfereeListActivity;
import com.dalvevia.app.activity.WebActivity;
import com.dalvevia.app.manager.webview.WebViewJS;
import com.dalvevia.app.receiverbean.DebtsReceiverBean;
import com.dalvevia.app.receiverbean.InvestdistrRecord;
import com.dalvevia.app.receiverbean.SystemInvestment;
import com.dalvevia.app.view.DebtsLevelView;
import com.dalvevia.app.view.RefreshLoadListView;

import org.junit.Test;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Creditor rights: behind a Big Fish purchase and behind one of my investments, a right's details and
 * contract, the Big Fish dispersal, where my Big Fish money is, and the transferees of a right.
 */
public class DebtsTest extends AppTest {

	@Test
	public void aBigFishPurchaseListsItsCreditorRightsPageByPageWithTheirGrades() throws Exception {
		openBigFish();
		phone.tap("informationLayout");
		assertTrue(phone.top() instanceof DebtsListActivity);
		RefreshLoadListView list = phone.find("listView");
		// The first page comes later; only after it do the counts below hold.
		phone.until(() -> debts(list).size() > 0);
		// big fish 10 lends to 9 rights of grades 2A..5A: a page of 5, then the strip of the 4 grades
		assertEquals(5, debts(list).size());
		ViewGroup levels = phone.find("levels");
		List<String> grades = new ArrayList<>();
		for (int i = 0; i < levels.getChildCount(); i++) {
			DebtsLevelView level = (DebtsLevelView) levels.getChildAt(i);
			// Each grade view is summed up as text, level and whether its value ends in %, e.g.
			// "5A5 true".
			grades.add(level.getText() + level.getLevel() + " " + level.getValue().endsWith("%"));
		}
		assertEquals("[5A5 true, 4A4 true, 3A3 true, 2A2 true]", grades.toString());
		allPages(list);
		assertEquals(9, debts(list).size());
		// After every page the strip still holds four grades, so later pages add none.
		assertEquals(4, levels.getChildCount());
	}

	@Test
	public void anInvestmentListsTheCreditorRightsAllItsMoneyIsLentTo() throws Exception {
		logIn(DEMO);
		phone.tap("invest_record_list_layout");
		// Only some record rows show the operation button; the first one shown is used.
		phone.until(() -> shown(R.id.investrecord_operation_textview) != null);
		View button = shown(R.id.investrecord_operation_textview);
		// The principal is read from the same row as the button, found through rowOf.
		String principal = ((TextView) rowOf(button).findViewById(R.id.investrecord_repay_principle_textview)).getText().toString();
		button.performClick();
		phone.settle();
		assertTrue(phone.top() instanceof DebtsListActivity);
		RefreshLoadListView list = phone.find("listView");
		phone.until(() -> debts(list).size() > 0);
		allPages(list);
		BigDecimal sum = BigDecimal.ZERO;
		for (DebtsReceiverBean d : debts(list)) {
			sum = sum.add(new BigDecimal(d.getUserCreditMoney()));
		}
		// BigDecimal.equals compares scale too, so the sum must match the principal's digits
		// exactly, e.g. 1000.00 and 1000.0 differ.
		assertEquals(new BigDecimal(principal), sum);
	}

	@Test
	public void aCreditorRightShowsItsDetailsAndItsContract() throws Exception {
		openBigFish();
		phone.tap("informationLayout");
		RefreshLoadListView list = phone.find("listView");
		phone.until(() -> debts(list).size() > 0);
		// The name is kept before the tap, to be found later in the contract.
		String name = debts(list).get(0).getCreditorName();
		phone.tap("listView", 1);
		assertTrue(phone.top() instanceof DebtsInfoActivity);
		phone.until(() -> !phone.text("firstValue").isEmpty());
		// credit 4: 50000.00 over 6 months, grade 3A, a borrower of 5 facts
		assertEquals("借款金额(元)：", phone.text("firstKey"));
		assertEquals("50000.00", phone.text("firstValue"));
		assertEquals(1, ((ViewGroup) phone.find("debtsLeaveLayout")).getChildCount());
		assertEquals(5, ((ViewGroup) phone.find("debtsUserInfoLayout")).getChildCount());
		// One grade, five borrower facts and six detail rows.
		assertEquals(6, ((ViewGroup) phone.find("debtsInfoLayout")).getChildCount());
		phone.tap("debtsInfoTitle");
		// Tapping the title collapses the details.
		assertEquals(View.GONE, phone.find("debtsInfoLayout").getVisibility());

		assertEquals("查看合同范本", phone.text("viewContractsBtn"));
		phone.tap("viewContractsBtn");
		assertTrue(phone.top() instanceof WebActivity);
		String page = page(webViewOf(phone.top()));
		// The contract must carry the template title and the part of the name after its first
		// hyphen, e.g. 消费贷-吴** gives 吴**.
		assertTrue(page, page.contains("债权转让合同范本") && page.contains(name.substring(name.indexOf('-') + 1)));
	}

	@Test
	public void theBigFishDispersalIsExplained() throws Exception {
		openBigFish();
		phone.tap("informationInfoLayout");
		assertTrue(phone.top() instanceof DebtsDetailsActivity);
		ViewGroup layout = phone.find("layout");
		phone.until(() -> layout.getChildCount() > 0);
		// The first two children are label and value pairs: the count of rights and of partner
		// institutions.
		assertEquals("[债权数量, 9笔]", texts(layout.getChildAt(0)).toString());
		assertEquals("[合作机构, 4家]", texts(layout.getChildAt(1)).toString());
		assertEquals(5 + 4, layout.getChildCount());
		assertTrue(toast(), toast().startsWith("大金鱼的资金分散出借给9笔债权"));
	}

	@Test
	public void myBigFishMoneyIsFoundInItsCreditorRightsAndTheOldDiyTab() throws Exception {
		logIn(DEMO);
		phone.tap("mine_bigfish_check_button");
		phone.until(() -> !phone.text("mine_bigfish_lockedmoney_textview").isEmpty());
		// The locked amount is parsed to compare with the summed credit money below.
		BigDecimal locked = new BigDecimal(phone.text("mine_bigfish_lockedmoney_textview"));
		phone.tap("mine_bigfish_whereis_money_textview");
		assertTrue(phone.top() instanceof BigFishDebtsListActivity);
		phone.until(() -> lists().size() == 2);
		ActionBar bar = phone.top().getActionBar();
		assertEquals(2, bar.getTabCount());
		assertEquals("大金鱼", bar.getTabAt(0).getText());
		assertEquals("大金鱼DIY", bar.getTabAt(1).getText());

		RefreshLoadListView big = lists().get(0);
		phone.until(() -> debts(big).size() > 0);
		// The failed page makes allPages pass through the retry footer.
		loadMoreFails(big, "userInvestingCategoryCredits");
		allPages(big);
		BigDecimal sum = BigDecimal.ZERO;
		for (DebtsReceiverBean d : debts(big)) {
			sum = sum.add(new BigDecimal(d.getUserCreditMoney()));
		}
		assertEquals(locked, sum);

		bar.getTabAt(1).select();
		phone.settle();
		// Selecting the second tab moves the pager to page 1.
		assertEquals(1, ((android.support.v4.view.ViewPager) phone.find("main_view_pager")).getCurrentItem());
		RefreshLoadListView diy = lists().get(1);
		phone.until(() -> rows(diy) > 0);
		// the system investments of big fish 10, 5 a page
		assertEquals(5, rows(diy));
		assertEquals("消费贷-吴**", ((SystemInvestment) diy.getItemAtPosition(1)).getCreditName());
		loadMoreFails(diy, "product_credit_load_uri");
		allPages(diy);
		// Nine system investments arrive over two pages of five.
		assertEquals(9, rows(diy));
	}

	@Test
	public void aUserWithoutBigFishIsToldThereIsNone() throws Exception {
		logIn(NEWCOMER);
		phone.tap("mine_bigfish_check_button");
		phone.until(() -> !phone.text("mine_bigfish_lockedmoney_textview").isEmpty());
		phone.tap("mine_bigfish_whereis_money_textview");
		phone.until(() -> phone.find("tip").getVisibility() == View.VISIBLE);
		assertEquals("暂无投资中的产品", phone.text("tip"));
		// With no product held, the tip shows and the pager is hidden.
		assertEquals(View.GONE, phone.find("main_view_pager").getVisibility());
	}

	@Test
	public void aContractPageOpensTheTransfereesOfACreditorRight() throws Exception {
		logIn(DEMO);
		phone.tap("invest_record_list_layout");
		phone.until(() -> shown(R.id.contractTextView) != null);
		shown(R.id.contractTextView).performClick();
		phone.settle();
		assertTrue(phone.top() instanceof WebActivity);
		WebView web = webViewOf(phone.top());
		// the page's first link, e.g. Android.openAndroidPage(8, false, '{"ARG_ProductId":10,"ARG_CreditId":4}')
		Matcher link = Pattern.compile("<td>([\\d.]+)</td><td><a[^>]*Android\\.openAndroidPage\\((\\d+), (true|false), '([^']*)'\\)")
				.matcher(page(web).replace("&quot;", "\""));
		// find must succeed; otherwise the groups below would not be set.
		assertTrue(link.find());
		// Calls the bridge method the link would call, with its parsed page number, flag and JSON
		// arguments.
		WebViewJS.openAndroidPage(web, Integer.parseInt(link.group(2)), Boolean.parseBoolean(link.group(3)), link.group(4));
		phone.settle();
		assertTrue(phone.top() instanceof TransfereeListActivity);
		RefreshLoadListView list = phone.find("listView");
		phone.until(() -> rows(list) > 0);
		loadMoreFails(list, "creditorRightContractTransfereeList");
		allPages(list);
		// the twelve shares of that right, none skipped
		assertEquals(12, rows(list));
		// my own share of that right is among its transferees
		boolean mine = false;
		for (InvestdistrRecord r : AppTest.<InvestdistrRecord>items(list)) {
			// A share counts as the user's when its masked account matches and its money equals
			// the amount in the link's row.
			mine |= r.getPerson().equals("138****8000") && r.getMoney().equals(link.group(1));
		}
		assertTrue(mine);
	}

	/** BigFishActivity from the 发现 tab, with its first term picked. */
	private void openBigFish() throws Exception {
		logIn(DEMO);
		phone.tap("found_bigfish_layout");
		phone.until(() -> !phone.text("days").isEmpty());
	}

	private static List<DebtsReceiverBean> debts(ListView list) {
		return items(list);
	}

	/** Taps the list's footer while it offers more (or to try again), ten times at most. */
	private void allPages(RefreshLoadListView list) throws Exception {
		// The footer texts come from resources, so the loop compares against the same strings the
		// list shows.
		TextView footer = list.findViewById(R.id.footerTipTextView);
		String more = string(R.string.click_load_more_text);
		String again = string(R.string.load_error_text);
		String loading = string(R.string.loading_text);
		// At most ten taps. Each tap waits out the loading text before the footer is read again,
		// and the assertion below requires the no-more-data text at the end.
		for (int i = 0; i < 10 && (footer.getText().toString().equals(more) || footer.getText().toString().equals(again)); i++) {
			phone.tapFooter(list);
			phone.until(() -> !footer.getText().toString().equals(loading));
		}
		assertEquals(string(R.string.no_more_data_text), footer.getText().toString());
	}

	private List<RefreshLoadListView> lists() {
		// Every RefreshLoadListView in the top window, in view-tree order; the tests take index 0
		// as the first tab's list.
		return viewsOf(phone.top().getWindow().getDecorView(), RefreshLoadListView.class);
	}

	private static List<String> texts(View v) {
		List<String> texts = new ArrayList<>();
		for (TextView t : viewsOf(v, TextView.class)) {
			// Empty TextViews are skipped, so only the shown label and value remain.
			if (t.getText().length() > 0) {
				texts.add(t.getText().toString());
			}
		}
		return texts;
	}

	/** The first view of that id on the screen that shows. */
	private View shown(int id) {
		for (View v : viewsOf(phone.top().getWindow().getDecorView(), View.class)) {
			// isShown also checks every ancestor, so views in hidden pages are passed over; when
			// none matches, null is returned, which the until checks rely on.
			if (v.getId() == id && v.isShown()) {
				return v;
			}
		}
		return null;
	}

	/** The list row a view sits in. */
	private static View rowOf(View v) {
		// Climbs until the view whose parent is a ListView; the view passed in must sit inside a
		// list.
		while (!(v.getParent() instanceof ListView)) {
			v = (View) v.getParent();
		}
		return v;
	}
}
