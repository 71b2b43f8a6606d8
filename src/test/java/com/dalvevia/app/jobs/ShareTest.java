/*
 * Tests sharing: the invite screen's QR code and share channels, the paged and month-filtered
 * referral records, and re-signing a missed sign-in day by scanning its QR code and sharing.
 * mainLoggedIn is the common start point; it waits until both the invite code and the home tab's
 * data have arrived. decode reads a QR code from a shown bitmap with ZXing. frame and scan work
 * the other way: frame draws text as a QR code into a camera preview buffer, and scan hands that
 * buffer to the scanner's camera. scanMissedDay takes the QR text of a missed day from the user's
 * sign page, so the re-sign tests depend on the server listing at least one such day.
 */
package com.dalvevia.app.jobs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvevia.app.AppTest;
import com.dalvevia.app.R;
import com.dalvevia.app.activity.InviteFriendActivity;
import com.dalvevia.app.activity.MainActivity;
import com.dalvevia.app.activity.MyTuiGuangRecordsActivity;
import com.dalvevia.app.activity.ScannerQRActivity;
import com.dalvevia.app.bean.MyTuiguangBean;
import com.dalvevia.app.manager.webview.WebViewJS;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 10-12: inviting friends, the referral records, the QR re-sign share. */
public class ShareTest extends AppTest {

	/**
	 * The main screen as a logged-in user finds it, once the user's profile (invite code) and the home tab's account
	 * (its loading dialog gone) have come in.
	 */
	private void mainLoggedIn() throws Exception {
		logInByPrefs(DEMO);
		phone.open("MainActivity");
		// The stored invite code equals the username for DEMO, and a null dialog means the home
		// tab's loading dialog has closed.
		phone.until(() -> DEMO.equals(app().getSharedPreferences("config", 0).getString("inviteCode", ""))
				&& phone.dialog() == null);
	}

	private static String decode(Bitmap bitmap) throws Exception {
		// ZXing's RGBLuminanceSource takes the ARGB pixels row by row, so the buffer holds width
		// times height ints with a stride equal to the width.
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		// QRCodeReader.decode throws when no code is found, so a missing or unreadable QR fails
		// the test rather than returning null.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
	}

	@Test
	public void theInviteLinkShowsAsAQrCodeAndGoesOutByEveryWay() throws Exception {
		mainLoggedIn();
		phone.tap("found_layout");
		phone.tap("found_invite_friend_layout");
		assertTrue(phone.top() instanceof InviteFriendActivity);
		String link = string(R.string.base_page_uri) + string(R.string.invite_friend_sufix_url) + DEMO;
		ImageView qr = phone.find("invite_friend_qrc_textview");
		assertEquals(link, decode(((BitmapDrawable) qr.getDrawable()).getBitmap()));
		// The page behind the link names DEMO as the inviter's code, in bold.
		assertTrue(page(link, null).contains("注册时填写推荐人邀请码 <b>" + DEMO + "</b>"));

		// WeChat (chat and moments) answers through WXEntryActivity, QQ and QZone through the result
		for (String way : new String[] {"wechat", "friend", "qq", "qq_zone"}) {
			// The toasts are cleared before each channel, so the previous channel's "分享成功" cannot
			// satisfy the next wait.
			ShadowToast.reset();
			phone.tap("invite_friend_share_" + way + "_textview");
			phone.until(() -> "分享成功".equals(toast()));
			assertTrue(way, phone.top() instanceof InviteFriendActivity);
		}

		phone.find("invite_friend_share_sina_textview").performClick();
		Intent weibo = shadowOf(phone.top()).peekNextStartedActivity();
		// Weibo is addressed by an explicit component, and the shared text is sent as HTML.
		assertEquals(new ComponentName("com.sina.weibo", "com.sina.weibo.EditActivity"), weibo.getComponent());
		assertEquals("text/html", weibo.getType());
		assertTrue(weibo.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("每日签到领现金"));
		// Settles before the next share so the Weibo start does not mix with the SMS one.
		phone.settle();
		phone.find("invite_friend_share_short_message_textview").performClick();
		Intent sms = shadowOf(phone.top()).peekNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// the user picks whom the SMS goes to
		assertEquals("smsto:", sms.getDataString());
		// The SMS body ends with the referral link's usermobile parameter set to DEMO.
		assertTrue(sms.getStringExtra("sms_body").endsWith("usermobile=" + DEMO));
	}

	@Test
	public void aQqShareResultWithoutAScannedCodeFails() throws Exception {
		mainLoggedIn();
		// An OK result with an empty intent, and no scan behind it, must end in the failure toast.
		shadowOf(phone.top()).callOnActivityResult(10103, Activity.RESULT_OK, new Intent());
		assertEquals("分享失败", toast());
	}

	private static ListView recordList(MyTuiGuangRecordsActivity screen) {
		return (ListView) screen.findViewById(R.id.myTuiguangList);
	}

	private static MyTuiguangBean referral(ListView list, int i) {
		// Narrows AppTest's generic item to the referral bean type.
		return item(list, i);
	}

	@Test
	public void theReferralsComeByPageAndByMonthAndInviteOnward() throws Exception {
		mainLoggedIn();
		phone.tap("mine_layout");
		// the row opens once the account (its invite message) has come in
		phone.until(() -> phone.text("inviteCodeText").equals(DEMO));
		phone.tap("myTuiGuangRecordsBtn");
		MyTuiGuangRecordsActivity screen = (MyTuiGuangRecordsActivity) phone.top();
		ListView list = recordList(screen);
		// The first page holds 5 rows and the footer offers more; after the retried page the count
		// reaches 6 and the footer says there is nothing more.
		phone.until(() -> rows(list) == 5);
		assertEquals("点击加载更多", phone.text("footerTipTextView"));
		// a page the network lost comes on the next tap
		loadMoreFails(list, "loadMyTuiGuangRecords");
		phone.tapFooter(list);
		phone.until(() -> rows(list) == 6);
		assertEquals("没有更多数据了", phone.text("footerTipTextView"));
		// newest first, the numbers masked
		assertTrue(referral(list, 0).getCreateTime().compareTo(referral(list, 5).getCreateTime()) > 0);
		assertEquals("137****7001", referral(list, 5).getUsername());

		// one month alone
		String month = referral(list, 1).getCreateTime().substring(0, 7);
		phone.tap("myTuiguangListRecordMonthSelector");
		pick(Integer.parseInt(month.substring(0, 4)), Integer.parseInt(month.substring(5)));
		assertEquals(month, phone.text("myTuiguangListRecordMonthSelector"));
		// The wait ends only when the reloaded list shows that month; the loop then checks that
		// every row belongs to it.
		phone.until(() -> rows(list) >= 1 && referral(list, 0).getCreateTime().startsWith(month));
		for (int i = 0; i < rows(list); i++) {
			assertTrue(referral(list, i).getCreateTime().startsWith(month));
		}

		phone.tap("title_right_textview");
		// The title button's dialog quotes the user's invite code, and its confirm button opens
		// the invite screen.
		assertTrue(phone.text("alertdialog_content_textview").contains("您的邀请码：" + DEMO));
		assertEquals("立刻分享", phone.text("alertdialog_confirm_textview"));
		phone.tap("alertdialog_confirm_textview");
		assertTrue(phone.top() instanceof InviteFriendActivity);
	}

	/** What the camera sees: the text as a QR code, 5 px a module, in a grey-scale preview frame. */
	private static byte[] frame(String text, int width, int height) throws Exception {
		// Asking for a 0 by 0 size yields the code at one cell per module, so scale alone sets its
		// size in the frame.
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0);
		// The preview buffer is YUV 4:2:0 sized: a full luminance plane plus half as many chroma
		// bytes. A 640 by 480 preview gives 307200 luminance bytes and 460800 in all.
		byte[] frame = new byte[width * height * 3 / 2];
		// Only the luminance plane is painted white; the scanner reads brightness, so the chroma
		// bytes stay zero.
		java.util.Arrays.fill(frame, 0, width * height, (byte) 0xff);
		int scale = 5;
		// Centres the code. For example, a 33-cell matrix at scale 5 is 165 px wide, so on a
		// 640-wide frame left is (640 - 165) / 2 = 237.
		int left = (width - qr.getWidth() * scale) / 2;
		int top = (height - qr.getHeight() * scale) / 2;
		for (int y = 0; y < qr.getHeight() * scale; y++) {
			for (int x = 0; x < qr.getWidth() * scale; x++) {
				// Each dark module becomes a 5 by 5 block of zero luminance.
				if (qr.get(x / scale, y / scale)) {
					frame[(top + y) * width + left + x] = 0;
				}
			}
		}
		return frame;
	}

	/** The scanner on the found tab, shown the QR of a missed sign-in from the user's sign page. */
	private String scanMissedDay() throws Exception {
		String sign = page(string(R.string.base_page_uri) + string(R.string.signIndex), basic(DEMO));
		// Looks for the first QR text on the sign page of the form dalvevia:<user>:<yyyy-mm-dd>;
		// the assertion message carries the whole page if none is found.
		Matcher m = Pattern.compile("dalvevia:" + DEMO + ":\\d{4}-\\d{2}-\\d{2}").matcher(sign);
		assertTrue(sign, m.find());
		String qr = m.group();

		scan(qr);
		return qr;
	}

	/** The scanner opened from the found tab's title, its camera shown the text as a QR code: back on the main screen. */
	private void scan(String text) throws Exception {
		phone.tap("found_layout");
		phone.tap("title_right_textview");
		ScannerQRActivity scanner = (ScannerQRActivity) phone.top();
		// The scanner keeps its camera in a private field, which is read by reflection so that
		// frames can be pushed into it.
		Field field = ScannerQRActivity.class.getDeclaredField("camera");
		field.setAccessible(true);
		Camera camera = (Camera) field.get(scanner);
		// The frame is built at the camera's own preview size, so the buffer length matches what
		// the preview callback expects.
		Camera.Size size = camera.getParameters().getPreviewSize();
		shadowOf(camera).invokePreviewCallback(frame(text, size.width, size.height));
		phone.settle();
		// A recognised code closes the scanner and returns to the main screen.
		assertTrue(phone.top() instanceof MainActivity);
	}

	@Test
	public void aScannedSignQrSharedByQqSignsTheMissedDayIn() throws Exception {
		mainLoggedIn();
		String qr = scanMissedDay();
		WebView share = phone.find("main_wb");
		assertEquals(View.VISIBLE, share.getVisibility());
		// Scanning a sign QR shows the main screen's web view with the bundled share page.
		assertEquals(string(R.string.asset_uri) + string(R.string.sharePage), shadowOf(share).getLastLoadedUrl());

		// the page's QQ button (the share page's bridge is named Local)
		WebViewJS.shareQQ(share);
		// Waits past the progress dialog for the result dialog.
		phone.until(() -> phone.dialog() != null && !(phone.dialog() instanceof ProgressDialog));
		assertEquals("您已重签成功!", ((TextView) phone.dialog().findViewById(android.R.id.message)).getText().toString());
		assertEquals(View.GONE, share.getVisibility());
		// The day is the text after the last colon of the QR, its date part.
		String day = qr.substring(qr.lastIndexOf(':') + 1);
		String sign = page(string(R.string.base_page_uri) + string(R.string.signIndex), basic(DEMO));
		assertFalse(sign, sign.contains(qr));
		// The day must now be marked as signed in, or no longer be listed at all.
		assertTrue(sign, sign.contains("<td>" + day + "</td><td>已签到</td>") || !sign.contains("<td>" + day + "</td>"));
	}

	@Test
	public void aQqShareFromTheSignPageSignsTodayIn() throws Exception {
		mainLoggedIn();
		phone.tap("found_layout");
		phone.tap("found_sign_layout");
		WebView sign = webViewOf(phone.top());
		// The sign page itself calls the bridge named Android.
		assertTrue(page(sign).contains("Android.shareQQ()"));
		WebViewJS.shareQQ(sign);
		phone.until(() -> phone.dialog() != null && !(phone.dialog() instanceof ProgressDialog));
		assertEquals("您已重签成功!", ((TextView) phone.dialog().findViewById(android.R.id.message)).getText().toString());
		assertTrue(page(sign).contains("今日已签到"));
	}

	@Test
	public void aSignQrSharedToWeChatSignsInOnceOnly() throws Exception {
		mainLoggedIn();
		String qr = scanMissedDay();
		WebView share = phone.find("main_wb");
		WebViewJS.shareWeChar(share, "Sign");
		phone.until(() -> "您已重签成功".equals(toast()));
		assertFalse(page(string(R.string.base_page_uri) + string(R.string.signIndex), basic(DEMO)).contains(qr));

		// the same day again: the server's refusal is shown
		WebViewJS.shareFriend(share, "Sign");
		// Sharing the same QR a second time is refused, and the server's message ends the toast.
		phone.until(() -> toast().endsWith("已签到，无需补签"));
	}

	@Test
	public void aForeignQrOpensNoSharePage() throws Exception {
		mainLoggedIn();
		// A URL that does not have the dalvevia form must leave the share page hidden.
		scan("http://elsewhere.example/a:b");
		assertEquals(View.GONE, phone.find("main_wb").getVisibility());
	}
}
