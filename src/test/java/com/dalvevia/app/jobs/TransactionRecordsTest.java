/*
 * Tests the transaction record screen, which each test reaches logged in as DEMO through the
 * @Before step. Tab 0 lists every type; tabs 1 to 4 each list a narrower set of type labels. The
 * tests cover opening a record's detail, retrying a page that failed to load, the type labels
 * shown on each tab, and filtering by month with the picker. The paging test checks the list
 * against a page it fetches itself through RecordManager, so the retried page is shown to be page
 * 2 and not a repeat.
 */
package com.dalvevia.app.jobs;

import android.widget.ListView;

import com.dalvevia.app.AppTest;
import com.dalvevia.app.R;
import com.dalvevia.app.activity.TransactionRecordDetailActivity;
import com.dalvevia.app.activity.TransactionRecordListActivity;
import com.dalvevia.app.manager.RecordManager;
import com.dalvevia.app.receiverbean.TranRecordsReceiver;
import com.dalvevia.app.util.AppUtil;
import com.lorbevel.lib.http.HTTPResult;

import org.junit.Before;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Transaction records: five tabs of record types, each with its month picker, and a record's detail. */
public class TransactionRecordsTest extends AppTest {

	@Before
	public void openTheRecords() throws Exception {
		logIn(DEMO);
		phone.tap("tran_record_list_layout");
		assertTrue(phone.top() instanceof TransactionRecordListActivity);
	}

	@Test
	public void aRecordOpensItsDetail() throws Exception {
		ListView all = list(0);
		// The first page holds 10 rows.
		phone.until(() -> rows(all) == 10);
		String money = column(all, R.id.tranrecord_money_textview)[0];
		String name = column(all, R.id.tranrecord_project_name_textview)[0];
		String type = column(all, R.id.tran_record_type_textview)[0];
		// Adapter positions count the list's header views, so the first record sits at
		// getHeaderViewsCount().
		all.performItemClick(row(all, 0), all.getHeaderViewsCount(), all.getItemIdAtPosition(all.getHeaderViewsCount()));
		phone.settle();
		assertTrue(phone.top() instanceof TransactionRecordDetailActivity);
		// The detail loads on its own, so the wait is on the amount matching the row's.
		phone.until(() -> phone.text("tran_record_money_textview").equals(money));
		assertEquals(name, phone.text("tran_record_name_textview"));
		assertEquals(type, phone.text("tran_record_type_textview"));
		assertEquals("成功", phone.text("tran_record_status_textview"));
	}

	@Test
	public void aPageTheNetworkLostComesOnTheNextTap() throws Exception {
		ListView all = list(0);
		phone.until(() -> rows(all) == 10);
		loadMoreFails(all, "tran_record_type_list_url");
		phone.tapFooter(all);
		// The retried load adds the second page of 10, giving 20 rows.
		phone.until(() -> rows(all) == 20);
		List<TranRecordsReceiver> second = new ArrayList<>();
		// Fetches page 2 directly; its first record must be row 10 of the list, the first row of
		// the retried page.
		new RecordManager(app()).loadTypeTranRecords(2, AppUtil.TransactionRecordType.ALL, "0000-00",
				new RecordManager.LoadTranRecordsListener() {
					@Override
					public void onLoadTranRecordsSuccess(int totalPage, List<TranRecordsReceiver> records) {
						second.addAll(records);
					}

					@Override
					public void onLoadTranRecordsFailed(HTTPResult.ResultType resultType, Exception e) {
					}
				});
		phone.until(() -> !second.isEmpty());
		assertEquals(second.get(0).getId(), AppTest.<TranRecordsReceiver>item(all, 10).getId());
	}

	@Test
	public void eachTabListsItsTypes() throws Exception {
		shows(1, "购买");
		shows(2, "提现");
		shows(3, "回款");
		shows(4, "签到活动金", "签到奖励");
	}

	@Test
	public void theMonthPickerListsThatMonthOrNothing() throws Exception {
		ListView all = list(0);
		phone.until(() -> rows(all) == 10);
		// the month of 40 days ago holds the demo user's rainbow fish purchase
		Calendar then = Calendar.getInstance();
		then.add(Calendar.DATE, -40);
		String month = new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(then.getTime());
		phone.tap("transaction_month_selector");
		// Calendar.MONTH counts from 0, while the picker takes months counted from 1.
		pick(then.get(Calendar.YEAR), then.get(Calendar.MONTH) + 1);
		assertEquals(month, phone.text("transaction_month_selector"));
		// The wait ends only once the reloaded list shows that month; the loop then checks every
		// row.
		phone.until(() -> rows(all) > 0 && column(all, R.id.tranrecord_time_textview)[0].startsWith(month));
		for (String time : column(all, R.id.tranrecord_time_textview)) {
			assertTrue(time, time.startsWith(month));
		}
		assertTrue(Arrays.asList(column(all, R.id.tranrecord_project_name_textview)).contains("168天-彩虹鱼"));
		phone.tap("transaction_month_selector");
		// A month with no records leaves the list empty.
		pick(2014, 0);
		phone.until(() -> rows(all) == 0);
	}

	private ListView list(int tab) {
		return (ListView) tab(tab).findViewById(R.id.tran_record_list_view);
	}

	private void shows(int tab, String... types) throws Exception {
		ListView list = list(tab);
		// At least one row is required, so an empty tab cannot pass the check below.
		phone.until(() -> rows(list) > 0);
		List<String> allowed = Arrays.asList(types);
		// Each row's type label must be one of the tab's allowed labels; tab 4 accepts two.
		for (String type : column(list, R.id.tran_record_type_textview)) {
			assertTrue(type, allowed.contains(type));
		}
	}
}
