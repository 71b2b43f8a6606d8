/*
 * Drives a demo account through the sale-time product lists on a simulated phone. The tests check
 * each tab's list and its paging, buying part or all of one product, and the rules page.
 * openMoreFish ends once the tab strip has children. list() then finds a tab's list by the sale
 * time kept in each list fragment's arguments. names() and buyButton() read that list through its
 * adapter, not through the rows on screen. Balances checked after a purchase are read from the
 * stub server's state for the account.
 */
package com.dalvevia.app.jobs;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvevia.app.AppTest;
import com.dalvevia.app.R;
import com.dalvevia.app.activity.BuyMoreFishActivity;
import com.dalvevia.app.activity.MoreFishActivity;
import com.dalvevia.app.activity.MoreFishRuleActivity;
import com.dalvevia.app.activity.PaymentActivity;
import com.dalvevia.app.fragment.MoreFishListFragment;
import com.dalvevia.app.receiverbean.MapReceiver;
import com.dalvevia.app.receiverbean.MoreFishBean;
import com.dalvevia.app.view.LabelTextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 鱼多多: the sale-time tabs, the paged list of each, the buy screen with its creditors, the rules. */
public class MoreFishTest extends AppTest {

	/**
	 * The wait needs a tab title as well as the activity, because tabStrip() and list() would find
	 * nothing before the tabs are filled in.
	 */
	private void openMoreFish() throws Exception {
		logIn(DEMO);
		phone.tap("index_layout");
		phone.tap("moreFishLayout");
		phone.until(() -> phone.top() instanceof MoreFishActivity && tabStrip().getChildCount() > 0);
	}

	/**
	 * The first child of the sliding-tab view is taken as the strip whose children are the tab
	 * titles, in tab order, with the all tab at index 0.
	 */
	private ViewGroup tabStrip() {
		return (ViewGroup) ((ViewGroup) phone.find("slidingTabs")).getChildAt(0);
	}

	/** The list of the tab of that sale time ("" for all); none before the sale times have come in. */
	private ListView list(String saleTime) {
		// A null fragment list is treated as empty, so the lookup returns null instead of throwing
		// while the screen is still starting.
		List<Fragment> tabs = ((FragmentActivity) phone.top()).getSupportFragmentManager().getFragments();
		for (Fragment f : tabs == null ? new ArrayList<Fragment>() : tabs) {
			// Only fragments whose view exists can match, and the MapReceiver value under "args"
			// is compared exactly, so "" picks only the all tab.
			if (f instanceof MoreFishListFragment && f.getView() != null
					&& saleTime.equals(((MapReceiver) f.getArguments().getSerializable("args")).getValue())) {
				return (ListView) f.getView().findViewById(R.id.listView);
			}
		}
		return null;
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		// A null list yields no names, so the until() polls keep retrying instead of failing on
		// null.
		for (MoreFishBean bean : list == null ? new ArrayList<MoreFishBean>() : AppTest.<MoreFishBean>items(list)) {
			names.add(bean.getName());
		}
		return names;
	}

	/** The buy button of a product's row, as the list shows it. */
	private static Button buyButton(ListView list, String name) {
		// indexOf takes the first matching name, so this relies on names being unique within the
		// list.
		int row = names(list).indexOf(name);
		if (row < 0) {
			throw new AssertionError("no row " + name);
		}
		// The header count is added to turn the item index into a position in the list's adapter,
		// which includes header views; the null convert view asks the adapter for a fresh row.
		return (Button) list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list).findViewById(R.id.buyButton);
	}

	private void openBuy(String saleTime, String name) throws Exception {
		Button buy = buyButton(list(saleTime), name);
		// Rows for sold-out or not-yet-open products have a disabled button, so the test stops
		// here rather than clicking a button that would do nothing.
		assertTrue(buy.isEnabled());
		buy.performClick();
		phone.settle();
		assertTrue(phone.top() instanceof BuyMoreFishActivity);
	}

	@Test
	public void tabsBySaleTimeEachWithItsOwnList() throws Exception {
		openMoreFish();
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < tabStrip().getChildCount(); i++) {
			titles.add(((TextView) tabStrip().getChildAt(i)).getText().toString());
		}
		// The all tab comes first and the sale times follow in the strip's order, which is also
		// the pager's index order used below.
		assertEquals("[全部, 10:40, 14:30, 19:00]", titles.toString());

		// The all tab's first page holds five products; the 14:30 and 19:00 tabs each hold four.
		phone.until(() -> names(list("")).size() == 5);
		tabStrip().getChildAt(2).performClick();
		phone.settle();
		assertEquals(2, ((ViewPager) phone.find("viewPager")).getCurrentItem());
		phone.until(() -> names(list("14:30")).size() == 4);
		// newest sale first
		assertEquals("[鱼多多第11期, 鱼多多第8期, 鱼多多第5期, 鱼多多第2期]", names(list("14:30")).toString());
		// The buy button's label and enabled state follow the product's state: not yet open is
		// disabled, open shows the flash-sale label, and sold out is disabled.
		assertEquals("敬请期待", buyButton(list("14:30"), "鱼多多第11期").getText().toString());
		assertFalse(buyButton(list("14:30"), "鱼多多第11期").isEnabled());
		assertEquals("秒杀", buyButton(list("14:30"), "鱼多多第8期").getText().toString());
		tabStrip().getChildAt(3).performClick();
		phone.until(() -> names(list("19:00")).size() == 4);
		assertEquals("已售罄", buyButton(list("19:00"), "鱼多多第6期").getText().toString());
		assertFalse(buyButton(list("19:00"), "鱼多多第6期").isEnabled());
	}

	@Test
	public void theWholeListPagesInFromTheFooter() throws Exception {
		openMoreFish();
		phone.until(() -> names(list("")).size() == 5);
		// a page the network lost comes on the next tap
		loadMoreFails(list(""), "moreFishLists");
		phone.tapFooter(list(""));
		// Pages hold five items, so the count goes 5, then 10, then 12 when the third page brings
		// only two, ending with the oldest term.
		phone.until(() -> names(list("")).size() == 10);
		phone.tapFooter(list(""));
		phone.until(() -> names(list("")).size() == 12);
		assertEquals("鱼多多第1期", names(list("")).get(11));
		phone.tapFooter(list(""));
		// The one-second wait gives a stray load time to arrive, so an unchanged 12 shows the list
		// has ended.
		phone.waitSeconds(1);
		assertEquals(12, names(list("")).size());
	}

	@Test
	public void buysPartOfAProductAfterLookingAtItsCreditors() throws Exception {
		openMoreFish();
		phone.until(() -> names(list("")).size() == 5);
		openBuy("", "鱼多多第9期");
		assertEquals("鱼多多第9期", ((LabelTextView) phone.find("productName")).getRightText().toString());
		// 70000元 is what is left to buy of this product; the purchase of 1000 below brings it to
		// 69000, which is checked after reopening.
		assertEquals("70000元", ((LabelTextView) phone.find("money")).getRightText().toString());
		// its two creditors (4, 8), both graded 3A
		ListView creditors = phone.find("listView");
		phone.until(() -> rows(creditors) == 2);
		// levels holds one bar per distinct grade, so two creditors of one grade give a single
		// bar.
		ViewGroup levels = phone.find("levels");
		assertEquals(1, levels.getChildCount());
		phone.tap("lookDebtsInfo");
		assertEquals(View.VISIBLE, phone.find("debtsLayout").getVisibility());

		// Three inputs are tried in order: "." gives no amount, 70001 is one over the 70000 left,
		// and 1000 passes.
		phone.type("buyMoney", ".");
		phone.tap("buyButton");
		assertEquals("请输入购买金额", toast());
		phone.type("buyMoney", "70001");
		phone.tap("buyButton");
		assertEquals("购买金额不能超过可投份额", toast());
		phone.type("buyMoney", "1000");
		phone.tap("buyButton");
		// A balance share of 1000 shows that the whole amount comes from the balance, with no card
		// part.
		phone.until(() -> phone.top() instanceof PaymentActivity && phone.text("payment_available_money_used_textview").equals("1000"));
		assertEquals("鱼多多第9期", phone.text("payment_product_name_textview"));
		payAndSeeTheResult();
		// 45593.80 − 1000 = 44593.80, so the server's balance drops by exactly the amount bought.
		assertEquals("44593.80", StubServer.balanceOf(DEMO));

		// Going back and opening the screen again makes it reload from the server, which now
		// reports the reduced amount.
		phone.back();
		phone.tap("index_layout");
		phone.tap("moreFishLayout");
		phone.until(() -> phone.top() instanceof MoreFishActivity && names(list("")).size() == 5);
		openBuy("", "鱼多多第9期");
		assertEquals("69000元", ((LabelTextView) phone.find("money")).getRightText().toString());
	}

	@Test
	public void theCreditorsPageInWithTheGradeBarsShownOnce() throws Exception {
		openMoreFish();
		tabStrip().getChildAt(2).performClick();
		phone.until(() -> names(list("14:30")).size() == 4);
		openBuy("14:30", "鱼多多第2期");
		// seven creditors over grades 5A, 4A, 3A and 2A
		ListView creditors = phone.find("listView");
		phone.until(() -> rows(creditors) == 5);
		ViewGroup levels = phone.find("levels");
		// All four grade bars are present after the first page of five creditors, and the count
		// stays at four after the remaining two load, so paging does not add bars again.
		assertEquals(4, levels.getChildCount());
		loadMoreFails(creditors, "creditorRightList");
		phone.tapFooter(creditors);
		phone.until(() -> rows(creditors) == 7);
		assertEquals(4, levels.getChildCount());
	}

	@Test
	public void buyAllTakesTheWholeRest() throws Exception {
		openMoreFish();
		phone.until(() -> names(list("")).size() == 5);
		openBuy("", "鱼多多第9期");
		phone.tap("buyAll");
		// Buying all 70000 uses the whole 45593.80 balance and leaves 70000 − 45593.80 = 24406.20
		// for the card.
		phone.until(() -> phone.top() instanceof PaymentActivity && !phone.text("payment_available_money_used_textview").isEmpty());
		assertEquals("70000", phone.text("payment_bought_money_textview"));
		assertEquals("45593.80", phone.text("payment_available_money_used_textview"));
		assertEquals("24406.20", phone.text("payment_bank_money_used_textview"));
	}

	@Test
	public void theRulesPageOpensFromTheTitle() throws Exception {
		openMoreFish();
		phone.tap("title_right_textview");
		assertTrue(phone.top() instanceof MoreFishRuleActivity);
		String url = ((WebView) phone.find("webview")).getUrl();
		assertTrue(url, url.endsWith("moreFishRule.htm"));
	}
}
