/*
 * Tests of the gesture lock: setting a pattern from the security centre after the login password
 * is re-entered, refusing a short or mismatched pattern, and unlocking an app that starts with a
 * stored pattern, including relocking when the screen turns off. draw turns a string of node
 * digits into touch events on the lock view. storedPattern reads the "handPassword" value from the
 * "config" preferences, and startLocked writes the same key directly to simulate a saved pattern.
 */
package com.dalvevia.app.jobs;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dalvevia.app.AppTest;
import com.dalvevia.app.activity.GestureEditActivity;
import com.dalvevia.app.activity.GestureVerifyActivity;
import com.dalvevia.app.activity.LoginActivity;
import com.dalvevia.app.activity.MainActivity;
import com.dalvevia.app.activity.UserSecurityActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GestureTest extends AppTest {

	/** Draws the pattern on the lock view: a finger down on the first node, over the others, up on the last. */
	private void draw(String pattern) {
		View lock = phone.find("gesture_container");
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < pattern.length(); i++) {
			// Digits 0-8 number a 3x3 grid row by row. For example, node 5 is in column 5 % 3 = 2
			// and row 5 / 3 = 1, so it is touched at 2.5/3 of the width and 1.5/3 of the height,
			// the centre of that cell.
			int node = pattern.charAt(i) - '0';
			float x = (node % 3 + 0.5f) * lock.getWidth() / 3;
			float y = (node / 3 + 0.5f) * lock.getHeight() / 3;
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			// Every event shares the down time t and comes 50 ms after the previous one, so the
			// view sees one continuous gesture.
			lock.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, action, x, y, 0));
			if (i == pattern.length() - 1) {
				// The finger is lifted 10 ms after the last move and at the same point, so the
				// last node closes the pattern.
				lock.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50 + 10, MotionEvent.ACTION_UP, x, y, 0));
			}
		}
		// The app gets time to handle the finished pattern before any tip text or screen is
		// asserted.
		phone.settle();
	}

	private String storedPattern() {
		// An empty string comes back when nothing has been saved, and the refusal test checks for
		// exactly that.
		return RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE)
				.getString("handPassword", "");
	}

	/** The gesture edit screen, reached from the security centre after checking the login password. */
	private void openGestureEdit() throws Exception {
		openSecurityCentre(DEMO);
		phone.tap("security_set_gesture_password");
		assertEquals(DEMO, phone.text("username_textview"));
		phone.type("check_password_edittext", PASSWORD);
		phone.tap("check_password_submit_button");
		assertTrue(phone.top() instanceof GestureEditActivity);
	}

	@Test
	public void setsAGesturePatternDrawnTwice() throws Exception {
		openGestureEdit();
		// The first drawing only asks for a second one. The identical second drawing saves the
		// pattern and returns to the security screen.
		draw("03678");
		assertEquals("请再次绘制手势密码", phone.text("text_tip"));
		draw("03678");
		assertTrue(phone.top() instanceof UserSecurityActivity);
		assertEquals("03678", storedPattern());
	}

	@Test
	public void aWrongPasswordAShortPatternAndADifferentSecondDrawingAreRefused() throws Exception {
		openSecurityCentre(DEMO);
		phone.tap("security_set_gesture_password");
		phone.type("check_password_edittext", "abc1234");
		phone.tap("check_password_submit_button");
		// The wrong password is refused with a toast, and the screen stays open so the right
		// password can be typed at once.
		assertEquals("对不起，您输入的登录密码不正确", toast());

		phone.type("check_password_edittext", PASSWORD);
		phone.tap("check_password_submit_button");
		// Three nodes are below the four-node minimum. 0124 is then taken as the first drawing,
		// and 0125 differs in its last node, so the mismatch tip appears and nothing is stored.
		draw("012");
		assertEquals("至少连接4个点，请重新绘制", phone.text("text_tip"));
		draw("0124");
		draw("0125");
		assertEquals("与上次绘制不一致，请重新绘制", phone.text("text_tip"));
		assertTrue(phone.top() instanceof GestureEditActivity);
		assertEquals("", storedPattern());
	}

	/** Logged in with a pattern stored (as the gesture edit screen stores it), the app starts again. */
	private void startLocked() throws Exception {
		logIn(DEMO);
		// commit writes synchronously, so the pattern is saved before the splash screen reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
				.putString("handPassword", "2468").commit();
		phone.open("SplashScreenActivity");
		// The splash screen needs time before it moves on, and with a stored pattern it moves to
		// the verify screen instead of the main screen.
		phone.waitSeconds(2);
		assertTrue(phone.top() instanceof GestureVerifyActivity);
		assertEquals(DEMO, phone.text("text_phone_number"));
	}

	@Test
	public void theSplashAsksForThePatternAndOnlyTheRightOneOpensTheApp() throws Exception {
		startLocked();
		// The pattern shares its first three nodes with the stored one and is still refused.
		draw("2460");
		assertEquals("手势密码错误，请重新绘制", phone.text("text_tip"));
		assertTrue(phone.top() instanceof GestureVerifyActivity);
		draw("2468");
		assertTrue(phone.top() instanceof MainActivity);
	}

	@Test
	public void asksAgainAfterTheScreenTurnsOff() throws Exception {
		startLocked();
		draw("2468");
		phone.tap("mine_layout");
		phone.tap("title_right_textview");
		assertTrue(phone.top() instanceof UserSecurityActivity);

		// The screen-off broadcast relocks whatever screen is showing. After the right pattern,
		// the user lands back on the screen they left.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		phone.settle();
		assertTrue(phone.top() instanceof GestureVerifyActivity);
		draw("2468");
		assertTrue(phone.top() instanceof UserSecurityActivity);
		// a screen that was left listens no more
		int listening = shadowOf(app()).getRegisteredReceivers().size();
		phone.open("NewsActivity");
		phone.back();
		assertEquals(listening, shadowOf(app()).getRegisteredReceivers().size());

		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		phone.settle();
		// Forgetting the gesture leads to the login screen.
		phone.tap("text_forget_gesture");
		// nothing of the old session stays under the login screen
		assertEquals(1, phone.activities().size());
		assertTrue(phone.top() instanceof LoginActivity);
	}
}
