/*
 * Exercises the HTTP library through the app's own managers and tasks against the stub server,
 * with the demo user logged in through the prefs before each test. Each call is asynchronous: its
 * listener or callback stores the answer in a local holder, and phone.until settles the main
 * looper until the holder is filled. The tests check that path, form, query and header fields
 * reach the server, that a body that is not JSON comes back as NO_DATA with the raw text, and that
 * a refused connection comes back as CONNECT_ERROR for both text and bitmap loads.
 */
package com.dalvevia.app.http;

import android.content.Context;

import com.dalvevia.app.AppTest;
import com.dalvevia.app.R;
import com.dalvevia.app.manager.BigFishManager;
import com.dalvevia.app.manager.DebtsManager;
import com.dalvevia.app.manager.RecordManager;
import com.dalvevia.app.receiverbean.DebtsListReceiver;
import com.dalvevia.app.receiverbean.DebtsReceiverBean;
import com.dalvevia.app.receiverbean.DiyProductReceiver;
import com.dalvevia.app.receiverbean.StatisReceiverBean;
import com.dalvevia.app.receiverbean.TranRecordsReceiver;
import com.dalvevia.app.task.RequestPostNeedAuthTask;
import com.dalvevia.app.util.AppUtil;
import com.lorbevel.lib.http.HTTP;
import com.lorbevel.lib.http.HTTPAPI;
import com.lorbevel.lib.http.HTTPMethod;
import com.lorbevel.lib.http.HTTPResult;
import com.lorbevel.lib.http.receiver.StringReceiver;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The HTTP library (com.lorbevel.lib.http) through the app's managers and params, against the stand-in server. */
public class HttpLibraryTest extends AppTest {

	/**
	 * The application context, which the managers and tasks here are built on.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	/** Logged in as LoginActivity leaves it. */
	@Before
	public void logInTheDemoUser() {
		logInByPrefs(DEMO);
	}

	@Test
	public void pathAndFormFieldsTravelWithTheCredentials() throws Exception {
		// RecordListParam: page and type as path segments 0 and 1, yearMonth as a form field, the login as Basic
		List<Integer> first = ids(records(1, AppUtil.TransactionRecordType.ALL, ""));
		List<Integer> second = ids(records(2, AppUtil.TransactionRecordType.ALL, ""));
		// The first page holds 10 records, and no id on page 2 appears on page 1, which shows that
		// the page segment reaches the server.
		assertEquals(10, first.size());
		assertFalse(second.isEmpty());
		for (int id : second) {
			assertFalse(first.contains(id));
		}
		// Every record returned for WITHDRAW is of that type, so the type segment filters the
		// list.
		List<TranRecordsReceiver> withdrawals = records(1, AppUtil.TransactionRecordType.WITHDRAW, "");
		assertFalse(withdrawals.isEmpty());
		for (TranRecordsReceiver r : withdrawals) {
			assertEquals(TranRecordsReceiver.TransactionRecordType.WITHDRAW, r.getType());
		}
		// A month with no records is a success with an empty list, not a failure.
		assertTrue(records(1, AppUtil.TransactionRecordType.ALL, "1999-01").isEmpty());
	}

	@Test
	public void queryFieldsTravelWithTheCredentials() throws Exception {
		// DebtsListRecordParam on a GET: investId and page in the query; 1046 and 1037 are the demo user's
		List<DebtsReceiverBean> page1 = credits(1046, 1);
		List<DebtsReceiverBean> page2 = credits(1046, 2);
		List<DebtsReceiverBean> other = credits(1037, 1);
		assertEquals(5, page1.size());
		assertFalse(page2.isEmpty());
		assertTrue(page1.get(0).getCreditorRightId() != page2.get(0).getCreditorRightId());
		assertEquals(page1.get(0).getCreditorRightId(), other.get(0).getCreditorRightId());
		assertFalse(page1.get(0).getUserCreditMoney().equals(other.get(0).getUserCreditMoney()));
	}

	@Test
	public void aHeaderFieldCarriesTheSession() throws Exception {
		// the home tab keeps user_account's session in the prefs; BaseJessionIdParam sends it as its Cookie header
		String account = new RequestPostNeedAuthTask(ctx, ctx.getString(R.string.base_uri)
				+ ctx.getString(R.string.user_account_uri), null).execute().get(10, TimeUnit.SECONDS);
		ctx.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
				.putString("jsessionId", new JSONObject(account).optString("jsessionId")).apply();
		final DiyProductReceiver[] got = new DiyProductReceiver[1];
		new BigFishManager(ctx).diyProduct(new BigFishManager.LoadDiyProductListener() {
			@Override
			public void loadDiyProductSuccess(DiyProductReceiver receiver) {
				got[0] = receiver;
			}

			@Override
			public void loadDiyProductFailed(HTTPResult.ResultType resultType, Exception exception) {
				// A failure throws inside the callback, which runs on the main looper while
				// phone.until settles it, so the test fails there.
				throw new AssertionError(resultType);
			}
		});
		phone.until(() -> got[0] != null);
		// The seed's available money for the demo user, which the server gives only with the
		// session from the Cookie header.
		assertEquals("45593.80", got[0].getUserAvailableMoney());
	}

	@Test
	public void aBodyThatIsNotJsonIsNoData() throws Exception {
		String page = ctx.getString(R.string.base_page_uri);
		HTTPResult html = load(page + ctx.getString(R.string.bannerList));
		// The HTML page does not parse as JSON, so the result is NO_DATA, while the raw body is
		// still kept in a StringReceiver even though load asked for DebtsListReceiver.
		assertEquals(HTTPResult.ResultType.NO_DATA, html.getResultType());
		assertTrue(((StringReceiver) html.getData()).getString().contains("<html>"));
		assertEquals(HTTPResult.ResultType.NO_DATA, load(page + ctx.getString(R.string.logo_uri)).getResultType());
	}

	@Test
	public void aRefusedConnectionIsAnError() throws Exception {
		// Port 0 asks the system for a free port; closing the socket leaves nothing listening
		// there, so a connection to it is refused.
		ServerSocket socket = new ServerSocket(0);
		int closed = socket.getLocalPort();
		socket.close();
		HTTPResult result = load("http://localhost:" + closed + "/" + ctx.getString(R.string.creditorRightList));
		assertEquals(HTTPResult.ResultType.CONNECT_ERROR, result.getResultType());
		assertNotNull(result.getException());
		// A failed connection carries its exception and no data.
		assertNull(result.getData());

		final HTTPResult[] bitmap = new HTTPResult[1];
		// The bitmap path reports the same CONNECT_ERROR as the text path.
		HTTP.loadBitmap(ctx, HTTPAPI.create().setUri("http://localhost:" + closed + "/" + ctx.getString(R.string.logo_uri))
				.setMethod(HTTPMethod.GET), r -> bitmap[0] = r);
		phone.until(() -> bitmap[0] != null);
		assertEquals(HTTPResult.ResultType.CONNECT_ERROR, bitmap[0].getResultType());
		assertNotNull(bitmap[0].getException());
	}

	private List<TranRecordsReceiver> records(int page, AppUtil.TransactionRecordType type, String month) throws Exception {
		// The anonymous listener cannot assign a local variable, so it adds its answer to this
		// list; the first entry is the answer.
		final List<List<TranRecordsReceiver>> got = new ArrayList<>();
		new RecordManager(ctx).loadTypeTranRecords(page, type, month, new RecordManager.LoadTranRecordsListener() {
			@Override
			public void onLoadTranRecordsSuccess(int totalPage, List<TranRecordsReceiver> tranRecords) {
				got.add(tranRecords);
			}

			@Override
			public void onLoadTranRecordsFailed(HTTPResult.ResultType resultType, Exception e) {
				throw new AssertionError(resultType);
			}
		});
		phone.until(() -> !got.isEmpty());
		// A success must still carry a list, even for a month that has none.
		assertNotNull(got.get(0));
		return got.get(0);
	}

	private static List<Integer> ids(List<TranRecordsReceiver> records) {
		List<Integer> ids = new ArrayList<>();
		for (TranRecordsReceiver r : records) {
			ids.add(r.getId());
		}
		return ids;
	}

	private List<DebtsReceiverBean> credits(int investId, int page) throws Exception {
		final List<List<DebtsReceiverBean>> got = new ArrayList<>();
		new DebtsManager(ctx).creditorRightListRecord(investId, page, new DebtsManager.DebtsListListener() {
			@Override
			public void onDebtsListSuccess(int totalPage, List<DebtsReceiverBean> debts, List<StatisReceiverBean> stats) {
				got.add(debts);
			}

			@Override
			public void onDebtsListFailed(HTTPResult.ResultType resultType, Exception exception) {
				throw new AssertionError(resultType);
			}
		});
		phone.until(() -> !got.isEmpty());
		return got.get(0);
	}

	/** A GET built as the managers build theirs. */
	private HTTPResult load(String uri) throws Exception {
		final HTTPResult[] got = new HTTPResult[1];
		// The receiver class is the one the managers use for lists; an answer that is not JSON
		// still comes back as a StringReceiver.
		HTTPAPI api = HTTPAPI.create().setUri(uri).setMethod(HTTPMethod.GET).setReceiver(DebtsListReceiver.class);
		HTTP.load(ctx, api, result -> got[0] = result);
		phone.until(() -> got[0] != null);
		return got[0];
	}
}
