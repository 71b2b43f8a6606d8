/*
 * Robolectric tests cover the demo user's interest bonds and red packets, each test starting
 * logged in through the @Before method. The bond screen has three tabs; bonds(tab) finds each
 * tab's list, and bond, ids and the inherited item helpers read the JSON objects the adapters
 * hold. The tests check the VIP monthly claim and its refusal a second time, and a gift bond going
 * to a friend and then showing in the used tab. They also check that claiming unlocked red packets
 * raises the stub server's balance and that recycled row views restore their colours. The last
 * test recreates the bond screen.
 */
package com.dalvevia.app.jobs;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvevia.app.AppTest;
import com.dalvevia.app.R;
import com.dalvevia.app.activity.RecordBondListActivity;
import com.dalvevia.app.activity.RedPackageListActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Interest bonds in three tabs with the VIP monthly claim and a bond given to a friend; red packets and claiming them. */
public class BondsAndRedPacketsTest extends AppTest {

	@Before
	public void logInTheDemoUser() throws Exception {
		// Runs before each test, so every case begins logged in as the demo user.
		logIn(DEMO);
	}

	@Test
	public void aVipClaimsThisMonthsBondsOnce() throws Exception {
		phone.tap("interest_bond_list_layout");
		assertTrue(phone.top() instanceof RecordBondListActivity);
		// The right title must read the claim label before it is tapped.
		phone.until(() -> phone.text("title_right_textview").equals("领取加息券"));
		phone.tap("title_right_textview");
		phone.until(() -> "领取成功，已获得一张专享加息券和一张赠送券".equals(toast()));
		assertEquals("已领取", phone.text("title_right_textview"));
		// the unused tab reloads with the two new bonds first
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
		// Five rows with a second row created today means the two new bonds lead the list: MY
		// first, TOFRIEND second.
		phone.until(() -> rows(bonds(0)) == 5 && bond(bonds(0), 1).optString("createTime").startsWith(today));
		ListView unused = bonds(0);
		assertEquals("MY", bond(unused, 0).optString("type"));
		assertEquals("TOFRIEND", bond(unused, 1).optString("type"));
		assertEquals("(VIP专享)", ((TextView) inRow(unused, 0, R.id.sourceText)).getText().toString());
		phone.tap("title_right_textview");
		// A second claim in the same month is refused by a toast.
		phone.until(() -> "本月已领取".equals(toast()));
	}

	@Test
	public void aGiftBondGoesToTheChosenFriend() throws Exception {
		phone.tap("interest_bond_list_layout");
		ListView unused = bonds(0);
		phone.until(() -> rows(unused) == 5);
		// a row that showed the gift bond, reused for the bond from a friend, takes its colours back
		List<String> types = new ArrayList<>();
		// The type list lets the gift row and the friend's-bond row be found by index.
		for (JSONObject bond : AppTest.<JSONObject>items(unused)) {
			types.add(bond.optString("type"));
		}
		View reused = unused.getAdapter().getView(types.indexOf("TOFRIEND"), null, unused);
		// The gift row's view is passed as convertView for the friend's bond, as the list does
		// when it recycles rows.
		unused.getAdapter().getView(types.indexOf("FRIENDTOME"), reused, unused);
		assertEquals(app().getResources().getColor(R.color.hintFontColor),
				((TextView) reused.findViewById(R.id.bond_text_textview)).getCurrentTextColor());
		// Finds the first gift bond; at and id copy it into effectively final locals so the
		// lambdas can use them.
		int gift = 0;
		while (!"TOFRIEND".equals(bond(unused, gift).optString("type"))) {
			gift++;
		}
		int at = gift;
		int id = bond(unused, gift).optInt("id");
		// the friends load after the bonds; before that the tap tells of no friends
		phone.until(() -> {
			// Each attempt clicks the gift row. A dialog without a list view means no friends yet,
			// and it is dismissed so the next attempt opens a fresh one.
			unused.performItemClick(row(unused, at), at, at);
			phone.settle();
			AlertDialog d = (AlertDialog) phone.dialog();
			if (d.getListView() == null) {
				d.dismiss();
			}
			// Only the friends dialog is still showing, because the other kind was just dismissed.
			return d.isShowing();
		});
		ListView friends = ((AlertDialog) phone.dialog()).getListView();
		// The friend is chosen by display text, and a freshly built row view is passed to the
		// click.
		int zhang = items(friends).indexOf("137****7001 / 张三");
		friends.performItemClick(friends.getAdapter().getView(zhang, null, friends), zhang, zhang);
		phone.until(() -> phone.dialog() != null && ((TextView) phone.dialog().findViewById(android.R.id.message)).getText()
				.toString().equals("您已成功将加息券赠送给了好友，好友首笔投资收益的10%将归您所有啦！"));
		// The tab reloads to five rows, and the given bond's id is no longer among them.
		phone.until(() -> rows(unused) == 5 && !ids(unused).contains(id));
		// the shown rows, reused, keep no gift label
		for (int i = unused.getFirstVisiblePosition(); i <= unused.getLastVisiblePosition() && i < rows(unused); i++) {
			if (!bond(unused, i).optString("type").equals("TOFRIEND")) {
				assertEquals("加息券", ((TextView) inRow(unused, i, R.id.bond_text_textview)).getText().toString());
			}
		}
		// opened again, the used tab (loaded with the screen) holds it
		phone.back();
		// Two backs leave the bond screen, so the next tap opens it with fresh tabs.
		phone.back();
		phone.tap("interest_bond_list_layout");
		ListView used = bonds(1);
		phone.until(() -> rows(used) == 2);
		// The used tab holds two bonds, the given one first; the expired tab holds one.
		assertEquals(id, bond(used, 0).optInt("id"));
		ListView expired = bonds(2);
		phone.until(() -> rows(expired) == 1);
	}

	@Test
	public void redPacketsAreListedAndTheUnlockedOnesClaimed() throws Exception {
		phone.tap("mine_red_package_list_layout");
		assertTrue(phone.top() instanceof RedPackageListActivity);
		ListView list = phone.find("red_package_list_view");
		phone.until(() -> rows(list) == 5);
		// a page the network lost comes on the next tap
		loadMoreFails(list, "red_package_list_url");
		phone.tapFooter(list);
		// Six rows means the retried page added one packet.
		phone.until(() -> rows(list) == 6);
		// Two packets are unlocked, and the claim toast reports exactly two.
		assertEquals(2, Arrays.asList(column(list, R.id.redpackage_status_textview)).stream().filter("已解锁"::equals).count());
		phone.tap("title_right_textview");
		phone.until(() -> "成功领取2个红包，共25.00元".equals(toast()));
		// The demo balance of 45593.80, as the big fish screen shows it, plus the 25.00 claimed
		// gives 45618.80.
		assertEquals("45618.80", StubServer.balanceOf(DEMO));
		phone.until(() -> rows(list) == 5 && !Arrays.asList(column(list, R.id.redpackage_status_textview)).contains("已解锁"));
		// a row that showed a claimed packet, reused for another, takes its colours back
		List<String> statuses = Arrays.asList(column(list, R.id.redpackage_status_textview));
		// Adapter positions count header views, so the header count is added to indexes taken from
		// column.
		int header = list.getHeaderViewsCount();
		View reused = list.getAdapter().getView(header + statuses.indexOf("已领取"), null, list);
		list.getAdapter().getView(header + statuses.indexOf("未解锁"), reused, list);
		// The recycled view must return to blue after showing a claimed packet.
		assertEquals(app().getResources().getColor(R.color.blue),
				((TextView) reused.findViewById(R.id.redpackage_status_textview)).getCurrentTextColor());
		phone.tap("title_right_textview");
		phone.until(() -> "暂无可领取的红包".equals(toast()));
		// The empty claim leaves the balance unchanged.
		assertEquals("45618.80", StubServer.balanceOf(DEMO));
	}

	@Test
	public void aRecreatedScreenKeepsEachTabsBonds() throws Exception {
		phone.tap("interest_bond_list_layout");
		phone.until(() -> rows(bonds(0)) == 5);
		// recreate rebuilds the activity; settle lets the restored tabs come back before the count
		// is read.
		phone.top().recreate();
		phone.settle();
		// the unused ones, not the expired one
		phone.until(() -> rows(bonds(0)) == 5);
	}

	private ListView bonds(int tab) {
		// Each tab page holds its own record_bond_list_view, found under that page's view.
		return (ListView) tab(tab).findViewById(R.id.record_bond_list_view);
	}

	private static JSONObject bond(ListView list, int i) {
		return item(list, i);
	}

	private static java.util.List<Integer> ids(ListView list) {
		// The ids show that a given bond has left the list after the transfer.
		java.util.List<Integer> ids = new java.util.ArrayList<Integer>();
		for (JSONObject bond : AppTest.<JSONObject>items(list)) {
			ids.add(bond.optInt("id"));
		}
		return ids;
	}
}
