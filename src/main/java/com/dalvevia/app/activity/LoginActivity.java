/*
 * Signs a user in. The screen collects a username and password and posts them to the server
 * through a background request task. On a successful reply it stores the credentials locally,
 * registers the device for push, and opens the next screen. Purchase details from the launching
 * intent are kept in fields. When the caller asked for "toPayment", those details are forwarded to
 * the payment screen; otherwise the main screen opens.
 */
package com.dalvevia.app.activity;

import android.content.Context;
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
import com.dalvevia.app.task.RequestPostTask;
import com.dalvevia.app.util.AppUtil;
import com.dalvevia.app.util.ViewUtil;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import org.json.JSONObject;

public class LoginActivity extends AbstractAsyncActivity {

	private Button loginButton;

	private EditText usernameEditText;

	private EditText passwordEditText;

	private TextView registerTextView;

	private TextView forgetPasswordTextView;

	/**
	 * Purchase details are copied from the launching intent in onCreate and are read only when a
	 * successful login forwards to the payment screen.
	 */
	private String boughtMoney;

	private String toIntent;

	private String restMoney;

	/**
	 * Holds 0 when the launching intent has no "productId" extra.
	 */
	private int productId;

	private String productName;

	/**
	 * Null when the intent has no "acct_product_type" extra; it is passed on to the payment screen
	 * as it is.
	 */
	private AppUtil.ProductType type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		setCustomerTitle(getString(R.string.login_submit_text), true);
		Intent intent = this.getIntent();
		// Picks the screen opened after login: only the exact value "toPayment" leads to payment,
		// and null or any other value leads to the main screen.
		toIntent = intent.getStringExtra("toIntent");
		productId = intent.getIntExtra("productId", 0);
		restMoney = intent.getStringExtra("restMoney");
		boughtMoney = intent.getStringExtra("buyAmount");
		productName = intent.getStringExtra("productName");
		type = (AppUtil.ProductType) intent.getSerializableExtra("acct_product_type");
		initView();
	}

	private void initView() {
		usernameEditText = (EditText) findViewById(R.id.username_edittext);
		passwordEditText = (EditText) findViewById(R.id.password_edittext);
		loginButton = (Button) findViewById(R.id.login_submit_button);
		loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				login();
			}
		});
		//初始化用户注册按钮
		registerTextView = (TextView) findViewById(R.id.login_regist_textview);
		setViewOnClickListener(registerTextView, this, RegisterActivity.class);
		//初始化忘记密码按钮
		forgetPasswordTextView = (TextView) findViewById(R.id.forget_password_textview);
		setViewOnClickListener(forgetPasswordTextView, this, ForgetPasswordVerifyActivity.class);

	}

	/**
	 * Fields are checked in order, so an empty username is reported before an empty password, and
	 * no request is sent while either is empty. Input made only of spaces is not empty and passes.
	 */
	private void login() {
		final String username = usernameEditText.getText().toString();
		final String password = passwordEditText.getText().toString();
		if (username.isEmpty()) {
			Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
		} else if (password.isEmpty()) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
		} else {
			String url = this.getString(R.string.base_uri) + this.getString(R.string.login_uri);
			// The names array and the execute call both list username first and password second.
			RequestPostTask requestTask = new RequestPostTask(this, url, new String[] { "username", "password" }) {

				@Override
				protected void onPostExecute(String result) {
					// The dialog shown in onPreExecute is closed first, so it goes away on both
					// the failure and success paths.
					dismissProgressDialog();
					// An empty result is reported as a network failure, and the user stays on this
					// screen.
					if (result.isEmpty()) { 
						Toast.makeText(LoginActivity.this, "网络请求失败，请稍后尝试", Toast.LENGTH_SHORT).show();
					} else {
						JSONObject jsonObject = ViewUtil.string2JSON(result);
						// Any non-empty server message is shown whether or not login succeeded;
						// only the "result" flag decides success, and a missing flag counts as
						// false.
						String message = jsonObject.optString("message");
						if(!TextUtils.isEmpty(message)){
							Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
						}
						if (jsonObject.optBoolean("result")) {
							//若登陆成功,保存用户名和密码，并跳转到下一页面
							UserBean userBean = new UserBean();
							userBean.setUname(username);
							userBean.setUpass(password);
							userBean.setLoginstate(true);
							//红包引导业务
							userBean.setHadRedtGuide("redtGuide");
							UserManager um = new UserManager(LoginActivity.this);
							um.saveUserBean(userBean);
							//信鸽推送

							Context context = getApplicationContext();
							// Debug mode comes from a string resource parsed as a boolean, so any
							// value other than "true" (in any letter case) turns it off.
							XGPushConfig.enableDebug(context, Boolean.parseBoolean(context.getString(R.string.XGDebug)));
							XGPushManager.registerPush(context);

							Intent mainIntent;

							if (!TextUtils.isEmpty(toIntent) && toIntent.equals("toPayment")) {
								mainIntent = new Intent(LoginActivity.this, PaymentActivity.class);
								mainIntent.putExtra("restMoney", restMoney);
								mainIntent.putExtra("productId", productId);
								mainIntent.putExtra("productName", productName);
								mainIntent.putExtra("buyAmount", boughtMoney);
								mainIntent.putExtra("acct_product_type", type);
							} else {
								mainIntent = new Intent(LoginActivity.this, MainActivity.class);
								mainIntent.putExtra("toMainActivityPage", 2);
							}
							// CLEAR_TOP drops activities above an existing instance of the target,
							// and finish() removes this screen so Back does not return to the
							// login form.
							mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(mainIntent);
							finish();
							overridePendingTransition(R.anim.hold, R.anim.righttoleft);
						}
					}
				}

				@Override
				protected void onPreExecute() {
					showLoadingProgressDialog();
				}

			};
			requestTask.execute(username, password);
		}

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
