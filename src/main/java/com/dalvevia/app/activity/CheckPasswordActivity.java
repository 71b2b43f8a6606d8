/*
 * Asks the logged-in user for the login password before the gesture code can be changed. The typed
 * text is compared exactly, with no trimming, against the password in the UserBean from
 * UserManager. An empty field or a mismatch shows a toast and keeps the screen open; a match opens
 * the gesture editor.
 */
package com.dalvevia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevia.app.R;
import com.dalvevia.app.bean.UserBean;
import com.dalvevia.app.manager.UserManager;

public class CheckPasswordActivity extends AbstractAsyncActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_modify_hand_password);
		setCustomerTitle(getString(R.string.modify_gesture_code), true);

		UserManager manager = new UserManager(this);
		UserBean bean = manager.getUserBean();
		final String username = bean.getUname();
		final String password = bean.getUpass();

		TextView usernameTextView = (TextView) findViewById(R.id.username_textview);
		usernameTextView.setText(username);

		Button submitButton = (Button) findViewById(R.id.check_password_submit_button);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				EditText passwordEditText = (EditText) findViewById(R.id.check_password_edittext);
				String inputPassword = passwordEditText.getText().toString();

				if (TextUtils.isEmpty(inputPassword)) {
					Toast.makeText(CheckPasswordActivity.this, "请输入登录密码", Toast.LENGTH_SHORT).show();
					return;
				}

				// TextUtils.equals would treat two nulls as equal, but inputPassword comes from
				// toString and is never null here.
				if (!TextUtils.equals(inputPassword, password)) {
					Toast.makeText(CheckPasswordActivity.this, "对不起，您输入的登录密码不正确", Toast.LENGTH_SHORT).show();
					return;
				}

				Intent intent = new Intent(CheckPasswordActivity.this, GestureEditActivity.class);
				startActivity(intent);

				// Finishing after starting GestureEditActivity means going back from the editor
				// skips this check.
				finish();
				overridePendingTransition(R.anim.righttoleft, R.anim.hold);
			}
		});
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
