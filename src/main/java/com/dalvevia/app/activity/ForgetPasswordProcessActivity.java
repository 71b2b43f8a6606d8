/*
 * Final step of password recovery: reads the mobile number, SMS code and session id handed over by
 * ForgetPasswordVerifyActivity, asks for the new password twice, and posts all four values to the
 * forget-password endpoint. It reuses the password-change layout with the old-password field
 * hidden. On a successful reply it saves the new password in the config preferences and returns to
 * LoginActivity; on failure it only shows the server message and stays open.
 */
package com.dalvevia.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dalvevia.app.R;
import com.dalvevia.app.task.RequestPostTask;
import com.dalvevia.app.util.ViewUtil;

import org.json.JSONObject;

public class ForgetPasswordProcessActivity extends AbstractAsyncActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_password_modification);
		setCustomerTitle(getString(R.string.forget_password_title_text), true);

		EditText oldPassword = (EditText) findViewById(R.id.old_password_edittext);
		// GONE also removes the field from the layout, so only the new and confirm fields remain.
		oldPassword.setVisibility(View.GONE);

		Intent intent = this.getIntent();
		// These three extras are put by ForgetPasswordVerifyActivity.toUploadPasswordActivity;
		// they are final so the click listener and the task can capture them.
		final String verifyCode = intent.getStringExtra("verifyCode");
		final String mobile = intent.getStringExtra("mobile");
		final String jsessionId = intent.getStringExtra("jsessionId");

		Button loginPasswordModBtn = (Button) findViewById(R.id.login_password_submit_button);

		loginPasswordModBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				EditText newPassword = (EditText) findViewById(R.id.new_password_edittext);
				EditText confirmNewPassword = (EditText) findViewById(R.id.confirm_new_password_edittext);
				final String inputNewPassword = newPassword.getText().toString();
				String inputConfirmNewPassword = confirmNewPassword.getText().toString();
				
				if (inputNewPassword == null || inputNewPassword.equals("")) {
					Toast.makeText(ForgetPasswordProcessActivity.this, "请输入新密码", Toast.LENGTH_LONG).show();
				} else if (inputConfirmNewPassword == null || inputConfirmNewPassword.equals("")) {
					Toast.makeText(ForgetPasswordProcessActivity.this, "请输入确认密码", Toast.LENGTH_LONG).show();
				} else {
					// The two fields are compared exactly, without trimming; the request goes out
					// only when they match.
					if (!inputNewPassword.equals(inputConfirmNewPassword)) {
						Toast.makeText(ForgetPasswordProcessActivity.this, "两次密码不一致", Toast.LENGTH_LONG).show();
					} else {
						String loginPasswordModUrl = getString(R.string.base_uri) + getString(R.string.forget_password_uri);
						RequestPostTask task = new RequestPostTask(ForgetPasswordProcessActivity.this, loginPasswordModUrl,
								new String[] { "phone", "newPassword", "code", "jsessionId" }) {

							@Override
							protected void onPreExecute() {
								showLoadingProgressDialog();
							}

							@Override
							protected void onPostExecute(String result) {
								dismissProgressDialog();
								JSONObject jsonObject = ViewUtil.string2JSON(result);
								String message = jsonObject.optString("message");
								if (!TextUtils.isEmpty(message)) {
									Toast.makeText(ForgetPasswordProcessActivity.this, message, Toast.LENGTH_SHORT).show();
								}
								// optBoolean gives false when result is missing or not a boolean,
								// so only an explicit true counts as success.
								boolean isSuccessful = jsonObject.optBoolean("result");
								if (isSuccessful) {
									// Keeps the new password under the key password in the private
									// config preferences.
									SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
									SharedPreferences.Editor editor = sp.edit();
									editor.putString("password", inputNewPassword);
									editor.commit();

									Intent intent = new Intent(ForgetPasswordProcessActivity.this, LoginActivity.class);
									// CLEAR_TOP finishes the activities above an existing
									// LoginActivity in the task instead of stacking a new copy on
									// top.
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
									finish();
									overridePendingTransition(R.anim.foottotop, R.anim.hold);
								}

							}

						};

						// Order matches the name array: phone, newPassword, code, jsessionId.
						task.execute(new String[] { mobile, inputNewPassword, verifyCode,jsessionId });
					}

				}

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
