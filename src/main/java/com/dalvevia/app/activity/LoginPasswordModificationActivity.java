/*
 * Changes the signed-in user's login password. The submit handler validates three fields in a
 * fixed order and stops at the first problem with a toast. It then posts the old and new passwords
 * through an authenticated request task. When the reply's "result" is true, the stored user record
 * gets the new password, and the user returns to the security screen while this one finishes.
 */
package com.dalvevia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dalvevia.app.R;
import com.dalvevia.app.bean.UserBean;
import com.dalvevia.app.manager.UserManager;
import com.dalvevia.app.task.RequestPostNeedAuthTask;
import com.dalvevia.app.util.ViewUtil;

import org.json.JSONObject;

/**
 * 登录密码修改Activity
 */
public class LoginPasswordModificationActivity extends AbstractAsyncActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_password_modification);

		/* 设置标题 */
		setCustomerTitle(getString(R.string.modify_password_text), true);

		Button loginPasswordModBtn = (Button) findViewById(R.id.login_password_submit_button);
		loginPasswordModBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Fields are looked up and read on each tap, so the checks use the text
						// present at submit time.
						EditText oldPasswordEditText = (EditText) findViewById(R.id.old_password_edittext);
						EditText newPasswordEditText = (EditText) findViewById(R.id.new_password_edittext);
						EditText confirmPasswordEditText = (EditText) findViewById(R.id.confirm_new_password_edittext);

						final String inputOldPassword = oldPasswordEditText.getText().toString();
						final String inputNewPassword = newPasswordEditText.getText().toString();
						final String inputConfirmPassword = confirmPasswordEditText.getText().toString();

						// Checks run in this order: old password present and 5 to 16 characters,
						// new password present and 5 to 16 characters, then confirmation present
						// and equal to the new one. For example, an old password "abcd" (4
						// characters) fails before the new password is looked at. The confirmation
						// has no length check of its own; it can only pass by matching a new
						// password that already passed.
						if (inputOldPassword == null || inputOldPassword.equals("")) {

							Toast.makeText(LoginPasswordModificationActivity.this, "请输入原密码", Toast.LENGTH_LONG).show();

						} else if (inputOldPassword.length() < 5 || inputOldPassword.length() > 16) {

							Toast.makeText(LoginPasswordModificationActivity.this, "密码长度必须为5~16位", Toast.LENGTH_LONG)
									.show();

						} else if (inputNewPassword == null || inputNewPassword.equals("")) {

							Toast.makeText(LoginPasswordModificationActivity.this, "请输入新密码", Toast.LENGTH_LONG).show();

						} else if (inputNewPassword.length() < 5 || inputNewPassword.length() > 16) {

							Toast.makeText(LoginPasswordModificationActivity.this, "密码长度必须为5~16位", Toast.LENGTH_LONG)
									.show();
						}

						else if (inputConfirmPassword == null || inputConfirmPassword.equals("")) {

							Toast.makeText(LoginPasswordModificationActivity.this, "请输入确认密码", Toast.LENGTH_LONG)
									.show();

						} else if (!(inputNewPassword.equals(inputConfirmPassword))) {

							Toast.makeText(LoginPasswordModificationActivity.this, "两次密码不一致", Toast.LENGTH_LONG).show();

						} else {

							String loginPasswordModUrl = LoginPasswordModificationActivity.this
									.getString(R.string.base_uri)
									+ LoginPasswordModificationActivity.this
											.getString(R.string.login_password_modification_uri);
							// The names oldPwd and newPwd are listed in the same order as the
							// values given to execute below.
							RequestPostNeedAuthTask loginPasswordModTask = new RequestPostNeedAuthTask(
									LoginPasswordModificationActivity.this, loginPasswordModUrl, new String[] {
											"oldPwd", "newPwd" }) {

								@Override
								protected void onPreExecute() {
									showLoadingProgressDialog();
								}

								@Override
								protected void onPostExecute(String result) {
									dismissProgressDialog();
									JSONObject jsonObject = ViewUtil.string2JSON(result);

									// The server's message is shown whether or not the change
									// succeeded; a missing "result" flag counts as false, and the
									// screen stays open.
									String message = jsonObject.optString("message");
									if(!TextUtils.isEmpty(message)){
										Toast.makeText(LoginPasswordModificationActivity.this, message, Toast.LENGTH_SHORT).show();
									}

									if (jsonObject.optBoolean("result")) {

										// 做修改密码成功的操作
										UserManager um = new UserManager(LoginPasswordModificationActivity.this);
										// The saved record is reused so the username and other
										// stored fields stay the same and only the password is
										// replaced. The local copy then matches what the server
										// now accepts.
										UserBean userBean = um.getUserBean();
										userBean.setUpass(inputNewPassword);
										um.saveUserBean(userBean);

										Intent userSecurityIntent = new Intent(
												LoginPasswordModificationActivity.this, UserSecurityActivity.class);
										// CLEAR_TOP drops activities above an existing security
										// screen, and finish() removes this form from the back
										// stack.
										userSecurityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(userSecurityIntent);
										finish();
										overridePendingTransition(R.anim.foottotop, R.anim.hold);

									}
								}
							};
							loginPasswordModTask.execute(inputOldPassword, inputNewPassword);
						}

					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
