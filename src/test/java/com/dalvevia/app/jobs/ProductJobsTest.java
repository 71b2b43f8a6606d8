package com.dalvevia.app.jobs;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dalvevia.app.AppTest;
import com.dalvevia.app.activity.MainActivity;
import com.dalvevia.app.view.CountDownTimerView;

import org.junit.Before;

/** What the product jobs start from: a user logged in through the guide and the login screen, and a finger. */
abstract class ProductJobsTest extends AppTest {

	static final String DEMO = "13800138000";
	static final String NEWCOMER = "13900139000";

	/** Each test is a fresh start of the app, whose big-fish countdowns live in a static list. */
	@Before
	public void freshCountdowns() {
		CountDownTimerView.SecondsCount.clear();
	}

	/** Logs in as a user and waits for the Mine tab to have loaded the account (and stored its flags). */
	void logIn(String mobile) throws Exception {
		phone.open("SplashScreenActivity");
		phone.tap("guide_login_button");
		phone.type("username_edittext", mobile);
		phone.type("password_edittext", "abc12345");
		phone.tap("login_submit_button");
		phone.until(() -> phone.top() instanceof MainActivity && phone.text("inviteCodeText").length() == 6);
	}

	/** A finger's tap at a point of a view, given as fractions of its width and height. */
	void touch(View v, float fx, float fy) throws Exception {
		// scrolled into sight first, as a finger would
		v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
		phone.settle();
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() * fx;
		float y = at[1] + v.getHeight() * fy;
		long t = SystemClock.uptimeMillis();
		View root = v.getRootView();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		phone.waitSeconds(0.3);
	}

	void touch(String idName) throws Exception {
		touch(phone.find(idName), 0.5f, 0.5f);
	}
}
