/*
 * Fragment-capable base screen with the same portrait lock, screen-off gesture re-verification,
 * custom action-bar title and back routing as the plain base activity, plus a shared loading
 * dialog and small helpers. The screen listener is created only when a gesture password is stored,
 * so onDestroy checks it for null before unregistering. showProgressDialog and
 * dismissProgressDialog share one lazily built dialog, and the destroyed flag set at the end of
 * onDestroy stops a late dismiss. isDebugModel folds six boolean string resources into one switch,
 * and $ gives typed view lookup.
 */
package com.dalvevia.app.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.dalvevia.app.R;
import com.dalvevia.app.ScreenListener;

public class BaseFragmentAsyncActivity extends FragmentActivity {

	protected final static String TAG = BaseFragmentAsyncActivity.class.getSimpleName();

	/**
	 * Built on first use and reused for every later message.
	 */
	private ProgressDialog progressDialog;
	private TextView backTextView;
	private TextView titleTextView;
	private TextView titleRightTextView;
	private View titleViewLayout;

	/**
	 * Set after super.onDestroy, so dismissProgressDialog skips dismissing once the activity is
	 * destroyed, for example when a load callback arrives after the screen has closed.
	 */
	private boolean destroyed = false;

	private ScreenListener screenListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
		final String handPassword = sp.getString("handPassword", "");
		final String username = sp.getString("BTY_username", "");
		
		// when a gesture password is set, require it again after the screen turns off
		if (!TextUtils.isEmpty(handPassword)) {
			// Unregistered in onDestroy, as in BaseActivity.
			screenListener = new ScreenListener(this);
			screenListener.begin(new ScreenListener.ScreenStateListener() {
				
				@Override
				public void onUserPresent() {
					
				}
				
				@Override
				public void onScreenOn() {
					
				}
				
				@Override
				public void onScreenOff() {
					Intent intent = new Intent(BaseFragmentAsyncActivity.this, GestureVerifyActivity.class);
					intent.putExtra("BTY_username", username);
					intent.putExtra("refresh", false);
					// CLEAR_TOP finishes any activities above an existing verify screen in this
					// task and replaces the default flags; unlike the plain base activity, no new
					// task is requested.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					overridePendingTransition(R.anim.righttoleft, R.anim.lefttoright);
				}
			});
		}

	}

	@Override
	protected void onDestroy() {
		if (screenListener != null) {
			screenListener.unregisterListener();
		}
		super.onDestroy();
		destroyed = true;
	}

	/**
	 * Shows the shared dialog with the fixed loading message.
	 */
	public void showLoadingProgressDialog() {
		showProgressDialog("拼命加载中 ...");
	}

	public void showProgressDialog(CharSequence message) {
		// Created once as an indeterminate spinner; later calls only swap the message and show it
		// again, so repeated calls never stack several dialogs.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setIndeterminate(true);
		}

		progressDialog.setMessage(message);
		progressDialog.show();
	}

	public void dismissProgressDialog() {
		// A null dialog means none was ever shown, so there is nothing to dismiss.
		if (progressDialog != null && !destroyed) {
			progressDialog.dismiss();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			return backProcessor();
		}
		return super.onOptionsItemSelected(item);
	}

	@SuppressLint("InflateParams") 
	public ActionBar setCustomerTitle(String title, boolean showBackButton) {

		final ActionBar actionBar = getActionBar();
		
		titleViewLayout = getLayoutInflater().inflate(R.layout.actionbar_layout, null);
		
		titleTextView = (TextView) titleViewLayout.findViewById(R.id.title_text_textview);
		titleTextView.setText(title);
		
		titleRightTextView = (TextView) titleViewLayout.findViewById(R.id.title_right_textview);

		// The back view is looked up only when requested, so getBackTextView stays null until a
		// call with showBackButton true.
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
		// This single flag sets the whole option mask, so only the custom title view is displayed.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);

		return actionBar;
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

	/**
	 * Unlike the plain base activity, this does not hide the soft keyboard. It finishes with the
	 * hold and slide-out transition and returns true, so callers can pass it on as a
	 * consumed-event result.
	 */
	public boolean backProcessor() {
		finish();
		overridePendingTransition(R.anim.hold, R.anim.lefttoright);
		return true;
	}

	protected boolean isDebugModel() {
		boolean debugModel = false;

		// Boolean.parseBoolean returns true only for "true" in any letter case, so any other text
		// counts as off. The result is true if any of the six flags is on; for example, only
		// XGDebug set to "true" still gives true.
		boolean RequestGetNeedAuthTask = Boolean.parseBoolean(getString(R.string.RequestGetNeedAuthTask));
		boolean RequestGetTask = Boolean.parseBoolean(getString(R.string.RequestGetTask));
		boolean RequestPostNeedAuthTask = Boolean.parseBoolean(getString(R.string.RequestPostNeedAuthTask));
		boolean RequestPostTask = Boolean.parseBoolean(getString(R.string.RequestPostTask));
		boolean lianliandebug = Boolean.parseBoolean(getString(R.string.lianliandebug));
		boolean XGDebug = Boolean.parseBoolean(getString(R.string.XGDebug));

		debugModel = RequestGetTask || RequestGetNeedAuthTask || RequestPostNeedAuthTask || RequestPostTask || lianliandebug || XGDebug || debugModel;

		return debugModel;
	}

	/**
	 * The cast is unchecked and takes its type from the assignment target, so a wrong type fails
	 * with ClassCastException where the result is used, and an id not in the layout gives null.
	 */
	protected <T extends View> T $(int id) {
		return (T) findViewById(id);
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
