/*
 * Sets a gesture password in two rounds. The first drawing is checked for length and kept in
 * firstPattern and on the indicator. The second must match it exactly, and the match is then
 * stored and the screen closes. A mismatch keeps the first drawing. The reset link discards it and
 * starts over.
 */
package com.dalvevia.app.activity;

import android.app.ActionBar;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevia.app.R;
import com.dalvevia.app.util.AppUtil;
import com.dalvevia.app.view.GestureLockView;

/**
 * 设置手势密码: the pattern is drawn twice; when both agree it is stored under "handPassword" in
 * the "config" preferences and the screen closes.
 */
public class GestureEditActivity extends BaseActivity implements GestureLockView.OnPatternListener {

	/**
	 * A pattern must join at least this many nodes.
	 */
	private static final int MIN_POINT_COUNT = 4;

	private TextView tipTextView;
	private TextView resetTextView;
	private GestureLockView lockIndicator;
	private GestureLockView lockView;

	/**
	 * The first drawing, null until it is made.
	 */
	private String firstPattern;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// no title: the layout has its own cancel row
		final ActionBar bar = getActionBar();
		if (bar != null) {
			bar.hide();
		}
		setContentView(R.layout.activity_gesture_edit);

		tipTextView = $(R.id.text_tip);
		lockIndicator = $(R.id.lock_indicator);
		lockView = $(R.id.gesture_container);
		lockView.setOnPatternListener(this);

		TextView cancelTextView = $(R.id.text_cancel);
		cancelTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backProcessor();
			}
		});

		resetTextView = $(R.id.text_reset);
		resetTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 重新设置: back to the first drawing
				firstPattern = null;
				// Both views are cleared so the indicator no longer shows the dropped drawing.
				lockIndicator.clearPattern();
				lockView.clearPattern();
				resetTextView.setVisibility(View.GONE);
				showTip(R.string.setup_gesture_pattern, false);
			}
		});
	}

	@Override
	public void onPatternComplete(String pattern) {
		if (firstPattern == null) {
			// Only the length of the pattern string is checked; a shorter one leaves firstPattern
			// null, so the next drawing still counts as the first.
			if (pattern.length() < MIN_POINT_COUNT) {
				lockView.showWrong();
				showTip(R.string.set_gesture_pattern_reason, true);
			} else {
				firstPattern = pattern;
				// The indicator keeps showing the first drawing while the user repeats it on the
				// main grid.
				lockIndicator.setPattern(pattern);
				lockView.clearPattern();
				resetTextView.setVisibility(View.VISIBLE);
				showTip(R.string.setup_gesture_pattern_again, false);
			}
		} else if (pattern.equals(firstPattern)) {
			SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			// The pattern string is stored as it is.
			editor.putString(AppUtil.HAND_PASSWORD, pattern);
			editor.apply();
			Toast.makeText(this, getString(R.string.gesture_password_saved), Toast.LENGTH_SHORT).show();
			finish();
			overridePendingTransition(R.anim.hold, R.anim.lefttoright);
		} else {
			// firstPattern is kept, so the user can try the confirmation again or use the reset
			// link.
			lockView.showWrong();
			showTip(R.string.set_gesture_pattern, true);
		}
	}

	private void showTip(int textId, boolean wrong) {
		tipTextView.setText(textId);
		// Error tips use the fail colour; normal prompts use the regular font colour.
		tipTextView.setTextColor(getResources().getColor(wrong ? R.color.fail : R.color.fontColor));
	}
}
