package com.dalvevia.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevia.app.BTYAlertDialog;
import com.dalvevia.app.R;
import com.dalvevia.app.manager.UserManager;
import com.dalvevia.app.util.ViewUtil;

/**
 * Base of the plain screens that load data: the user, a loading dialog, toasts and the login
 * prompt.
 */
public abstract class AbstractAsyncActivity extends BaseActivity {

	/**
	 * Only keeps this activity; the user is read from preferences at each call.
	 */
	protected UserManager userManager = new UserManager(this);

	/**
	 * The prompt shown last by this screen (the login prompt or a subclass's own).
	 */
	protected BTYAlertDialog dialog;

	private ProgressDialog progressDialog;

	@Override
	protected void onDestroy() {
		// A dialog still showing when the activity is destroyed would leak its window, so both are
		// dismissed before super.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * One dialog is reused per activity; a second call while it shows changes nothing.
	 */
	public void showLoadingProgressDialog() {
		// Built once per activity and reused on later calls.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setIndeterminate(true);
			progressDialog.setMessage("拼命加载中 ...");
		}
		progressDialog.show();
	}

	public void dismissProgressDialog() {
		// A no-op before the first show.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	protected void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	protected void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Asks a logged-out user to log in: confirm opens the login screen in place of this one,
	 * cancel closes this screen. Back and outside taps are ignored.
	 */
	protected void showLoginTips() {
		// Only one prompt at a time; a call while one shows keeps it.
		if (dialog != null && dialog.isShowing()) {
			return;
		}
		dialog = ViewUtil.showTips(this, "您还没有登录，请先登录", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(AbstractAsyncActivity.this, LoginActivity.class);
				startActivity(intent);
				// finish after startActivity so the login screen takes this one's place. The
				// transition override must come right after them to apply.
				finish();
				overridePendingTransition(R.anim.foottotop, R.anim.hold);
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				backProcessor();
			}
		});
		// Without both, the user could close the prompt and stay on a screen that needs a login.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
	}

	protected void clickListener(View view, View.OnClickListener listener) {
		view.setOnClickListener(listener);
	}

	/**
	 * True when the view shows no text, or only blanks.
	 */
	protected boolean textViewValueIsEmpty(TextView textView) {
		return TextUtils.isEmpty(textView.getText().toString().trim());
	}
}
