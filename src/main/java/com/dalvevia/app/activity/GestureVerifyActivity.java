package com.dalvevia.app.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalvevia.app.R;
import com.dalvevia.app.manager.UserManager;
import com.dalvevia.app.util.AppUtil;
import com.dalvevia.app.view.GestureLockView;

/**
 * 手势密码解锁. Started by the splash screen and the push handler (extra "BTY_username" only: on
 * success the main screen opens) and after the screen went off (extra "refresh" false: on success
 * this screen just closes). Forgetting the gesture or switching account logs off and opens the
 * login screen.
 */
public class GestureVerifyActivity extends BaseActivity implements GestureLockView.OnPatternListener {

	private TextView tipTextView;
	private GestureLockView lockView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ActionBar bar = getActionBar();
		if (bar != null) {
			bar.hide();
		}
		setContentView(R.layout.activity_gesture_verify);

		// Without the extra the number line is left empty.
		String username = getIntent().getStringExtra(AppUtil.USERNAME);
		TextView phoneTextView = $(R.id.text_phone_number);
		phoneTextView.setText(username);

		tipTextView = $(R.id.text_tip);
		lockView = $(R.id.gesture_container);
		lockView.setOnPatternListener(this);

		View.OnClickListener toLoginListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toLogin();
			}
		};
		TextView forgetTextView = $(R.id.text_forget_gesture);
		forgetTextView.setOnClickListener(toLoginListener);
		TextView otherAccountTextView = $(R.id.text_other_account);
		otherAccountTextView.setOnClickListener(toLoginListener);
	}

	@Override
	public void onPatternComplete(String pattern) {
		// Read at each attempt, so the gesture saved last is the one checked.
		String handPassword = getSharedPreferences("config", MODE_PRIVATE).getString(AppUtil.HAND_PASSWORD, "");
		if (pattern.equals(handPassword)) {
			// Splash and push finish themselves before starting this screen, so the app goes on
			// to the main screen; after a screen-off the locked screen is still below this one.
			if (getIntent().getBooleanExtra(AppUtil.REFRESH, true)) {
				Intent mainIntent = new Intent(this, MainActivity.class);
				// If MainActivity is in the task, the screens above it close.
				mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mainIntent);
			}
			finish();
			overridePendingTransition(R.anim.hold, R.anim.lefttoright);
		} else {
			// A wrong drawing only shows the error; attempts are not counted here.
			lockView.showWrong();
			tipTextView.setText(R.string.gesture_password_wrong);
			tipTextView.setTextColor(getResources().getColor(R.color.fail));
		}
	}

	/**
	 * Logs off (which also drops the stored gesture) and opens the login screen in a fresh task,
	 * so no screen of the old session stays under it.
	 */
	private void toLogin() {
		UserManager userManager = new UserManager(this);
		userManager.userLogoff();
		Intent intent = new Intent(this, LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.righttoleft, R.anim.hold);
	}

	/**
	 * The lock stays until the pattern is drawn: back only sends the app to the background.
	 */
	@Override
	public boolean backProcessor() {
		// Moves the whole task, whatever activity is at its root.
		moveTaskToBack(true);
		return true;
	}
}
