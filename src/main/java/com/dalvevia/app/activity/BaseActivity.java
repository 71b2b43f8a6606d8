/*
 * Base screen that locks portrait orientation, builds a custom action-bar title and routes every
 * back action through one method. In onCreate it reads the saved gesture password and user name
 * from the "config" preferences. If a password exists, it registers a screen listener whose
 * screen-off callback opens GestureVerifyActivity, and onDestroy unregisters it. The back key, the
 * up item and the title's back text all call backProcessor, which hides the keyboard and then
 * finishes with a slide-out animation. Subclasses call setCustomerTitle after their layout is set
 * and then reach the title views through the getters.
 */
package com.dalvevia.app.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.dalvevia.app.R;
import com.dalvevia.app.ScreenListener;

@SuppressLint("InflateParams")
public abstract class BaseActivity extends RootActivity {

	private TextView backTextView;
	private TextView titleTextView;
	private TextView titleRightTextView;
	private View titleViewLayout;
	
	/**
	 * Created along with the activity, but started only when a gesture password is stored.
	 */
	private ScreenListener screenListener = new ScreenListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
		// Both values are read once here, so the screen-off callback sends the user name as it was
		// when the activity was created.
		final String handPassword = sp.getString("handPassword", "");
		final String username = sp.getString("BTY_username", "");
		
		// when a gesture password is set, require it again after the screen turns off
		if (!TextUtils.isEmpty(handPassword)) {
			screenListener.begin(new ScreenListener.ScreenStateListener() {
				
				@Override
				public void onUserPresent() {
					
				}
				
				@Override
				public void onScreenOn() {
					
				}
				
				@Override
				public void onScreenOff() {
					Intent intent = new Intent(BaseActivity.this, GestureVerifyActivity.class);
					intent.putExtra("BTY_username", username);
					intent.putExtra("refresh", false);
					// setFlags replaces any earlier flags; adding SINGLE_TOP keeps a second copy
					// of the verify screen from being stacked when one is already on top.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					overridePendingTransition(R.anim.righttoleft, R.anim.lefttoright);
				}
			});
		}
	}
	
	@Override
	protected void onDestroy() {
		screenListener.unregisterListener();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of zero lets a held back key act only once; returning backProcessor's
		// true consumes the event, so the default back handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			return backProcessor();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {
		super.finish();
	}

	public ActionBar setCustomerTitle(String title, boolean showBackButton) {

		final ActionBar actionBar = getActionBar();
		
		// Inflated without a parent, which is what the InflateParams suppression covers; each call
		// replaces the stored title views.
		titleViewLayout = getLayoutInflater().inflate(R.layout.actionbar_layout, null);
		
		titleTextView = (TextView) titleViewLayout.findViewById(R.id.title_text_textview);
		titleTextView.setText(title);
		
		titleRightTextView = (TextView) titleViewLayout.findViewById(R.id.title_right_textview);

		// The back view is looked up only here, so getBackTextView returns null until a call with
		// showBackButton true.
		if (showBackButton) {
			backTextView = (TextView) titleViewLayout.findViewById(R.id.title_back_textview);
			backTextView.setVisibility(View.VISIBLE);
			backTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					backProcessor();
				}
			});
		} 

		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

		actionBar.setCustomView(titleViewLayout, lp);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		// Passing only DISPLAY_SHOW_CUSTOM sets the whole option mask, so home, up and the default
		// title stay hidden and only the custom view shows.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);

		return actionBar;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			return backProcessor();
		}
		return super.onOptionsItemSelected(item);

	}

	public boolean backProcessor() {
		
		closeInputMethod();
		
		finish();
		overridePendingTransition(R.anim.hold, R.anim.lefttoright);
		return true;
	}

	protected void closeInputMethod() {
		final InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// isActive is true when a view is bound to the input method; the decor view's window token
		// is used, so no focused view is needed.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(this.getWindow().peekDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS );
		}
	}
	
	/**
	 * startActivity is called on this activity, while the slide transition is applied to
	 * fromActivity.
	 */
	protected void setViewOnClickListener(View view, final Activity fromActivity, final Class<?> toActivity) {
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(fromActivity, toActivity);
				startActivity(intent);
				fromActivity.overridePendingTransition(R.anim.righttoleft, R.anim.lefttoright);
			}
		});
	}

	public View getTitleViewLayout() {
		return titleViewLayout;
	}

	public TextView getTitleTextView() {
		return titleTextView;
	}

	public TextView getBackTextView() {
		return backTextView;
	}

	public TextView getTitleRightTextView() {
		return titleRightTextView;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
