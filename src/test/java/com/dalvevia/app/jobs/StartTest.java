/*
 * Covers the app's start: the first-run guide and its buttons, the splash leading to the gesture
 * check or to the main screen, the main tabs with their title buttons and the double back to exit,
 * and the update check. Each test seeds the config preferences before opening a screen, because
 * redtGuide, handPassword and BTY_username decide where the splash goes. swipeLeft fakes a finger
 * drag on a view, so the guide's pager can be pushed past its last page. The update test lowers
 * the installed version name and mounts external storage so that the download path runs through to
 * its end.
 */
package com.dalvevia.app.jobs;

import android.app.ProgressDialog;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.dalvevia.app.AppTest;
import com.dalvevia.app.activity.GestureVerifyActivity;
import com.dalvevia.app.activity.GuideActivity;
import com.dalvevia.app.activity.LoginActivity;
import com.dalvevia.app.activity.MainActivity;
import com.dalvevia.app.activity.RegisterActivity;
import com.dalvevia.app.activity.ScannerQRActivity;
import com.dalvevia.app.activity.UserSecurityActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-3: the start (splash, guide), the main screen's tabs, the update check. */
public class StartTest extends AppTest {

	/** A finger drawn from right to left across the view. */
	private void swipeLeft(View view) {
		// Every event shares the same down time. The finger starts at 80% of the width and moves
		// left 10% in each of five steps, ending at 30% after 120 ms; on a 1000 px view that is
		// from x 800 to x 300.
		long down = SystemClock.uptimeMillis();
		float y = view.getHeight() / 2f;
		float x = view.getWidth() * 0.8f;
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			x -= view.getWidth() * 0.1f;
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, x, y, 0));
		phone.settle();
	}

	@Test
	public void firstRunShowsTheGuideWhoseButtonsAndLastPageLeadOn() throws Exception {
		phone.open("SplashScreenActivity");
		assertTrue(phone.top() instanceof GuideActivity);

		phone.tap("guide_login_button");
		assertTrue(phone.top() instanceof LoginActivity);
		phone.back();
		phone.tap("guide_register_button");
		assertTrue(phone.top() instanceof RegisterActivity);
		phone.back();

		// past the last page the finger finds nothing more to show: the main screen opens
		ViewPager pager = phone.find("guide_viewpager");
		// Jumps straight to page 3 without animation, so the swipe starts from the last page.
		pager.setCurrentItem(3, false);
		swipeLeft(pager);
		assertTrue(phone.top() instanceof MainActivity);
		// The splash and guide have finished, leaving only the main screen on the stack.
		assertEquals(1, phone.activities().size());
		assertEquals("首页", phone.text("title_text_textview"));
		assertEquals("发现", phone.text("found_textview"));
		// Leaving the guide records redtGuide, so later starts skip it.
		assertEquals("redtGuide", app().getSharedPreferences("config", 0).getString("redtGuide", null));
	}

	@Test
	public void aStoredPatternIsAskedForAfterTwoSeconds() throws Exception {
		app().getSharedPreferences("config", 0).edit().putString("redtGuide", "redtGuide")
				.putString("handPassword", "0,1,2,5").putString("BTY_username", DEMO).commit();
		phone.open("SplashScreenActivity");
		// The two waits bracket the two-second delay: nothing has happened at 1.5 s, and the
		// gesture screen is up at 2.1 s.
		phone.waitSeconds(1.5);
		assertFalse(phone.top() instanceof GestureVerifyActivity);
		phone.waitSeconds(0.6);
		assertTrue(phone.top() instanceof GestureVerifyActivity);
		assertEquals(DEMO, phone.text("text_phone_number"));
	}

	@Test
	public void withoutAPatternTheMainScreenFollowsTheSplash() throws Exception {
		app().getSharedPreferences("config", 0).edit().putString("redtGuide", "redtGuide").commit();
		phone.open("SplashScreenActivity");
		phone.waitSeconds(2.1);
		assertTrue(phone.top() instanceof MainActivity);
		assertEquals(1, phone.activities().size());
	}

	@Test
	public void eachTabHasItsTitleButtonAndBackTwiceLeaves() throws Exception {
		logInByPrefs(DEMO);
		phone.open("MainActivity");
		phone.tap("found_layout");
		assertEquals("发现", phone.text("title_text_textview"));
		phone.tap("title_right_textview");
		assertTrue(phone.top() instanceof ScannerQRActivity);
		phone.back();

		phone.tap("mine_layout");
		assertEquals(DEMO, phone.text("title_text_textview"));
		phone.tap("title_right_textview");
		assertTrue(phone.top() instanceof UserSecurityActivity);
		phone.back();

		phone.tap("index_layout");
		assertEquals("首页", phone.text("title_text_textview"));
		phone.back();
		assertEquals("再按一次退出程序", toast());
		// Waiting 2.5 s lets the exit window lapse, so the next back only shows the toast again
		// and the app stays open; the back right after it exits, leaving no screen on top.
		phone.waitSeconds(2.5);
		phone.back();
		assertTrue(phone.top() instanceof MainActivity);
		phone.back();
		assertNull(phone.top());
	}

	@Test
	public void theLatestVersionAsksNothing() throws Exception {
		phone.open("MainActivity");
		// The stub server reports this version as current, so no update dialog opens.
		phone.waitSeconds(1);
		assertNull(phone.dialog());
	}

	@Test
	public void aNewerVersionIsDownloadedAndRefusedUnsigned() throws Exception {
		// Lowering the installed version to 0.9 makes the server's 1.0 count as newer; mounted
		// external storage gives the download somewhere to be written.
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "0.9";
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		phone.open("MainActivity");
		phone.until(() -> phone.dialog() != null);
		assertEquals("1.0 版本：理财资讯、鱼多多专区上线", phone.text("alertdialog_content_textview"));

		phone.tap("alertdialog_confirm_textview");
		phone.until(() -> "更新失败，请检查您的网络。".equals(toast()));
		// the whole package came down, then failed the signature check and was deleted
		ProgressDialog pd = (ProgressDialog) ShadowDialog.getLatestDialog();
		// A progress bar at its maximum shows the whole package was received before the failure.
		assertTrue(pd.getMax() > 0);
		assertEquals(pd.getMax(), pd.getProgress());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "updata.apk").exists());
		// The failed update also resets redtGuide to an empty string.
		assertEquals("", app().getSharedPreferences("config", 0).getString("redtGuide", null));
	}
}
