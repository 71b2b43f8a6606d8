/*
 * Robolectric tests drive card binding through the app's screens. A verified user goes from the
 * security centre to the card number screen, where a typed or scanned number selects the bank. The
 * user picks a province, city and branch, and the confirm screen then returns to the security
 * centre. Every test starts with openCardScreen, which waits for the bank and province spinners to
 * fill. chooseBranch must come after it, because its city-count check depends on the province
 * list. Other tests cover a free-typed city, the limits table, and refusal of an empty branch or a
 * wrong number.
 */
package com.dalvevia.app.jobs;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalvevia.app.AppTest;
import com.dalvevia.app.activity.BankCardBindCardConfirmActivity;
import com.dalvevia.app.activity.BankCardBindCardNumberActivity;
import com.dalvevia.app.activity.BankCardLimitationsActivity;
import com.dalvevia.app.activity.UserSecurityActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// card.io's classes carry no valid stack map frames (a JVM refuses them); instrumenting them rewrites the frames
public class BankCardTest extends AppTest {

	/** A verified user without a card: from the security centre through the rules page to the card screen. */
	private void openCardScreen() throws Exception {
		openSecurityCentre("13500135000");
		// The card entry leads to the rules page, and that page's button leads to the card number
		// screen.
		phone.tap("security_bankcard_textview");
		phone.tap("bind_bankcard_desription_button");
		// Both spinners fill later; more than one bank and a non-empty province list show that the
		// lists have arrived, so later taps by index land on real entries.
		phone.until(() -> bank().getAdapter().getCount() > 1 && ((Spinner) phone.find("bind_bankcard_province_selector")).getCount() > 0);
	}

	private Spinner bank() {
		// The spinner is found again on every call rather than held, so each check inside until
		// reads it anew.
		return phone.find("bind_bankcard_bank_name_selector");
	}

	/** Province and city chosen, the branch typed. */
	private void chooseBranch() throws Exception {
		phone.tap("bind_bankcard_province_selector", 2);
		// Province 2 is expected to bring exactly three cities; waiting for that count keeps the
		// tap on city 1 from choosing out of a list still being replaced.
		phone.until(() -> ((Spinner) phone.find("bind_bankcard_city_selector")).getCount() == 3);
		phone.tap("bind_bankcard_city_selector", 1);
		phone.type("bind_bankcard_branch_name_edittext", "深圳科技园支行");
	}

	@Test
	public void bindsACardAndTheSecurityCentreShowsIt() throws Exception {
		openCardScreen();
		phone.type("bind_bankcard_cardnum_edittext", "6222603100556679");
		// the card's BIN picks the bank
		phone.until(() -> bank().getSelectedItem().toString().equals("交通银行"));
		// The limits line belongs to the bank chosen from the number, so it is read only after
		// that bank is selected.
		assertEquals("限额(元):单笔20000/单日50000/单月200000", phone.text("descriptionText"));
		chooseBranch();
		phone.tap("bind_bankcard_cardnum_buntton");
		phone.until(() -> phone.top() instanceof BankCardBindCardConfirmActivity);
		assertEquals("6222603100556679", phone.text("bind_bankcard_confirm_cardnum_textview"));
		phone.tap("bind_bankcard_confirm_buntton");
		phone.until(() -> phone.top() instanceof UserSecurityActivity);
		// The security centre shows the bank name and the last four digits: 6222603100556679 ends
		// in 6679.
		phone.until(() -> phone.text("security_bankcard_textview").equals("交通银行 尾号6679"));
	}

	@Test
	public void aCityTypedForAProvinceWithoutCitiesIsTheOneSent() throws Exception {
		openCardScreen();
		phone.type("bind_bankcard_cardnum_edittext", "6222603100556679");
		phone.until(() -> bank().getSelectedItem().toString().equals("交通银行"));
		chooseBranch();
		phone.tap("bind_bankcard_province_selector", 5);
		phone.until(() -> phone.find("bindBankcardCityText").getVisibility() == View.VISIBLE);
		// (a selection made in code is told to the screen twice here: both city lists come in)
		phone.waitSeconds(1);
		phone.type("bindBankcardCityText", "台北市");
		phone.tap("bind_bankcard_cardnum_buntton");
		phone.until(() -> phone.top() instanceof BankCardBindCardConfirmActivity);
		// The typed text, not a spinner entry, reaches the confirm screen as the "city" extra.
		assertEquals("台北市", phone.top().getIntent().getStringExtra("city"));
	}

	@Test
	public void aScannedCardFillsTheNumber() throws Exception {
		openCardScreen();
		phone.find("cameraCardButton").performClick();
		// The shadow application records the card.io launch instead of running the scanner; the
		// recorded request code is needed to answer it.
		ShadowActivity.IntentForResult scan = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult();
		assertEquals(CardIOActivity.class.getName(), scan.intent.getComponent().getClassName());
		// what card.io hands back after reading a card
		Intent result = new Intent().putExtra(CardIOActivity.EXTRA_SCAN_RESULT,
				new CreditCard("6225880999888770", 0, 0, "", "", ""));
		// The scan result is delivered to the card screen under the recorded request code, as
		// card.io would return it.
		shadowOf(phone.top()).callOnActivityResult(scan.requestCode, CardIOActivity.RESULT_CONFIRMATION_SUPPRESSED, result);
		// settle lets the result handling run before the field is read.
		phone.settle();
		assertEquals("6225880999888770", phone.text("bind_bankcard_cardnum_edittext"));
		// A scanned number selects its bank by its leading digits, just as a typed number does.
		phone.until(() -> bank().getSelectedItem().toString().equals("招商银行"));
	}

	@Test
	public void showsTheLimitsTable() throws Exception {
		openCardScreen();
		phone.tap("limitations");
		// The limits screen is asserted at once, without until.
		assertTrue(phone.top() instanceof BankCardLimitationsActivity);
		ListView table = phone.find("listView");
		assertEquals(7, table.getAdapter().getCount());
		// Row 6 is built straight from the adapter with no recycled view, so the check does not
		// depend on what the list has laid out.
		android.view.View row = table.getAdapter().getView(6, null, table);
		assertEquals("交通银行", ((TextView) row.findViewById(com.dalvevia.app.R.id.text1)).getText().toString());
		assertEquals("20000", ((TextView) row.findViewById(com.dalvevia.app.R.id.text2)).getText().toString());
		// text2 and text4 hold the single and monthly limits, the same 20000 and 200000 shown in
		// the binding test's limits line.
		assertEquals("200000", ((TextView) row.findViewById(com.dalvevia.app.R.id.text4)).getText().toString());
		phone.tap("closeBtn");
		assertTrue(phone.top() instanceof BankCardBindCardNumberActivity);
	}

	@Test
	public void anEmptyBranchAndAWrongCardNumberAreRefused() throws Exception {
		openCardScreen();
		// This number differs from the bound one only in its last digit.
		phone.type("bind_bankcard_cardnum_edittext", "6222603100556670");
		phone.tap("bind_bankcard_bank_name_selector", 6);
		phone.tap("bind_bankcard_province_selector", 2);
		phone.until(() -> ((Spinner) phone.find("bind_bankcard_city_selector")).getCount() == 3);
		// With no branch typed, the branch check fires first, and its toast is there at once.
		phone.tap("bind_bankcard_cardnum_buntton");
		assertEquals("请输入开户支行", toast());

		phone.type("bind_bankcard_branch_name_edittext", "深圳科技园支行");
		phone.tap("bind_bankcard_cardnum_buntton");
		// The number check's toast needs a wait, and the screen stays on the number page.
		phone.until(() -> "银行卡号有误，请核对后重新输入".equals(toast()));
		assertTrue(phone.top() instanceof BankCardBindCardNumberActivity);
	}
}
