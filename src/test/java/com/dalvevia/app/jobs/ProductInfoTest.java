/*
 * Follows the pages that show where a product's money went. Each product's why-choose screen, or
 * the holding on the account tab, leads to the credit statistics. From there the tests go to the
 * paged credit list, one credit's web page, and the list of lending companies. logInAndRead keeps
 * the account tab's little-fish holding, so the statistics screen can be checked against the same
 * text. A network failure on the credit list is set up through the stub server and switched off
 * before the retry.
 */
package com.dalvevia.app.jobs;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvevia.app.AppTest;
import com.dalvevia.app.R;
import com.dalvevia.app.activity.MineLittleFishActivity;
import com.dalvevia.app.activity.P2pCompanyListActivity;
import com.dalvevia.app.activity.ProductCreditListActivity;
import com.dalvevia.app.activity.ProductCreditStatisticActivity;
import com.dalvevia.app.activity.WebSiteContainerActivity;
import com.dalvevia.app.activity.WhyBoughtBigFishActivity;
import com.dalvevia.app.activity.WhyBoughtLittleFishActivity;

import org.junit.Test;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The "why choose" pages, where a product's money went, its credits and the lending companies. */
public class ProductInfoTest extends AppTest {

	/**
	 * Holds the holding text, with its ￥, as logInAndRead read it; it is used later within the
	 * same test.
	 */
	private String mineLittleFish;

	private void logInAndRead() throws Exception {
		logIn(DEMO);
		phone.until(() -> phone.text("mine_littlefish_money_textview").startsWith("￥"));
		mineLittleFish = phone.text("mine_littlefish_money_textview");
	}

	private int credits() {
		return rows(phone.find("productcredit_list_view"));
	}

	@Test
	public void whereTheLittleFishMoneyWentDownToOneCredit() throws Exception {
		logInAndRead();
		phone.tap("index_layout");
		phone.tap("littlefish_layout");
		// The rate reading 6.50 shows that the product has loaded before its links are tapped.
		phone.until(() -> phone.text("littlefish_rate_textview").equals("6.50"));
		phone.tap("why_choose_littlefish_textview");
		assertTrue(phone.top() instanceof WhyBoughtLittleFishActivity);
		phone.tap("why_bought_littlefish_where_money_textview");
		assertTrue(phone.top() instanceof ProductCreditStatisticActivity);
		// The statistics count 6 credits, and the list below brings them in as a page of 5 and
		// then the sixth.
		phone.until(() -> phone.text("product_credit_statistic_credit_count_textview").equals("6"));
		assertEquals("小金鱼持有份额: " + mineLittleFish, phone.text("product_credit_statistic_mine_money_textview"));
		assertEquals("合作机构数", phone.text("product_name_str"));
		assertEquals("3", phone.text("product_credit_statistic_p2pcompany_count_textview"));
		assertEquals("已获收益(元)", phone.text("product_credit_statistic_interest_descrption_textview"));

		phone.tap("product_credit_statistic_credit_count_textview");
		assertTrue(phone.top() instanceof ProductCreditListActivity);
		phone.until(() -> credits() == 5);
		// a page the network lost comes on the next tap
		StubServer.failing("product_credit_load_uri");
		phone.tap("load_more_btn");
		phone.waitSeconds(2);
		// After the failed load, the load-more button shows again; failing(null) turns failures
		// off before the retry.
		phone.until(() -> phone.find("load_more_btn").getVisibility() == View.VISIBLE);
		StubServer.failing(null);
		// The failed page added no rows.
		assertEquals(5, credits());
		phone.tap("load_more_btn");
		phone.waitSeconds(2);
		phone.until(() -> credits() == 6);
		// Once the last credit is in, the footer tips show the no-more-data text.
		assertEquals("没有更多数据了", phone.text("loading_tips"));

		// a tap on the credit's name opens it like a tap elsewhere on its row
		ListView list = phone.find("productcredit_list_view");
		// Scrolling to the top and giving the list time to lay out puts row 0 on screen, which the
		// touch needs.
		list.setSelection(0);
		phone.waitSeconds(0.2);
		TextView name = inRow(list, 0, R.id.productcredit_name_textview);
		assertEquals("消费贷-刘**", name.getText().toString());
		// The touch lands at the centre of the name's view, which must open the same page as a tap
		// on the row.
		phone.touch(name, 0.5f, 0.5f);
		assertTrue(phone.top() instanceof WebSiteContainerActivity);
		assertEquals("消费贷-刘**", phone.text("title_text_textview"));
		String url = ((WebView) phone.find("website_container_webview")).getUrl();
		// The page's URL ends in the first credit's id, 1.
		assertTrue(url, url.endsWith("credit.htm?id=1"));
	}

	@Test
	public void theCompaniesBehindBigFish() throws Exception {
		logIn(DEMO);
		phone.tap("index_layout");
		phone.tap("bigfish_layout");
		phone.until(() -> !phone.text("bigfish_available_invest_money_textview").isEmpty());
		phone.tap("bigfish_why_bought_textview");
		assertTrue(phone.top() instanceof WhyBoughtBigFishActivity);
		phone.tap("why_bought_bigfish_where_money_textview");
		// Big fish's statistics count 9 credits and show expected rather than earned interest.
		phone.until(() -> phone.text("product_credit_statistic_credit_count_textview").equals("9"));
		assertEquals("大金鱼持有份额: ￥23000.00", phone.text("product_credit_statistic_mine_money_textview"));
		assertEquals("预期收益(元)", phone.text("product_credit_statistic_interest_descrption_textview"));

		phone.tap("product_credit_statistic_p2pcompany_count_textview");
		assertTrue(phone.top() instanceof P2pCompanyListActivity);
		ListView list = phone.find("creditp2pcompay_listview");
		// The first of the four companies has one credit and ￥30000.00 of principal.
		phone.until(() -> rows(list) == 4);
		assertEquals("鲤鱼贷", column(list, R.id.p2pcompany_name_textview)[0]);
		assertEquals("债权数：1", column(list, R.id.p2pcompany_credit_count_textview)[0]);
		assertEquals("￥30000.00", column(list, R.id.p2pcompany_total_principle_textview)[0]);
	}

	@Test
	public void reachedFromTheHoldingItFetchesTheProductFirst() throws Exception {
		logInAndRead();
		// the little-fish screen was never opened, so no product id is stored yet
		phone.tap("mine_littlefish_check_button");
		phone.until(() -> phone.top() instanceof MineLittleFishActivity);
		phone.tap("mine_littlefish_whereismoney_textview");
		assertTrue(phone.top() instanceof ProductCreditStatisticActivity);
		phone.until(() -> phone.text("product_credit_statistic_credit_count_textview").equals("6"));
		assertEquals("小金鱼持有份额: " + mineLittleFish, phone.text("product_credit_statistic_mine_money_textview"));
	}
}
