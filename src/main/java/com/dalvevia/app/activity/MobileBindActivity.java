/*
 * Binds a phone number to the account in two server steps guarded by a picture captcha. onStart
 * loads the captcha image, and its session id lands in pictureJessionId. The send button posts the
 * phone, the captcha text and that id to request an SMS code, then stores the returned jsessionId.
 * The submit button posts the phone, the SMS code and jsessionId; on success the number is saved
 * in preferences and the user returns to the security screen. While runnable counts down 60
 * seconds on handler, the send button stays disabled.
 */
package com.dalvevia.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalvevia.app.R;
import com.dalvevia.app.bean.BaseBean;
import com.dalvevia.app.bean.VerifyPictureBean;
import com.dalvevia.app.manager.VerifyPictureManager;
import com.dalvevia.app.task.IOnResult;
import com.dalvevia.app.task.RequestPostNeedAuthTask;
import com.dalvevia.app.task.RequestPostTask;
import com.dalvevia.app.util.ViewUtil;

import org.json.JSONObject;

/**
 * 绑定手机号
 *
 */
public class MobileBindActivity extends AbstractAsyncActivity implements IOnResult {
	private Button sendVerifyCodeBtn, bindMobileSubmitBtn;
	private EditText bindVerifyCodeEdittext;// 输入图片验证码
	private ImageView bindPictureImageview;// 图片验证码
	private EditText mobileEditText;
	private EditText verifyCodeEditText;
	/**
	 * Session id returned by a successful SMS request; it stays empty until then, which blocks
	 * submit.
	 */
	private String jsessionId;
	private String pictureJessionId;// 图片验证码的sessionId
	/**
	 * Seconds left on the resend countdown; a successful send sets it to 60 and runnable lowers
	 * it.
	 */
	private int time;
	private Handler handler = new Handler();
	private VerifyPictureManager manager = null;

	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// The value is lowered before it is shown. With time set to 60 and the first post at
			// delay 0, the button first reads 59 followed by the tip text, then counts down once a
			// second. When time reaches 0, the button gets its resend label and is enabled again.
			MobileBindActivity.this.time--;
			if (MobileBindActivity.this.time > 0) {
				sendVerifyCodeBtn.setText(MobileBindActivity.this.time + getResources().getString(R.string.get_verify_code_again_tips_text));
				MobileBindActivity.this.handler.postDelayed(this, 1000);// 1秒后执行自身
			} else {
				sendVerifyCodeBtn.setText(getResources().getString(R.string.get_verify_code_again_text));
				sendVerifyCodeBtn.setEnabled(true);
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_mobile);
		setCustomerTitle(getString(R.string.bind_mobile_text), true);
		// Also created in onResume if still null. onStart relies on it being set, and onCreate
		// always runs before onStart.
		if (manager == null) {
			manager = new VerifyPictureManager(MobileBindActivity.this);
		}
		sendVerifyCodeBtn = (Button) findViewById(R.id.bindmobile_send_verify_code_button);
		bindVerifyCodeEdittext = $(R.id.bindVerifyCodeEdittext);
		bindPictureImageview = $(R.id.bindPictureImageview);
		verifyCodeEditText = (EditText) findViewById(R.id.bindmobile_verify_code_edittext);
		mobileEditText = (EditText) findViewById(R.id.bindmobile_mobile_value_edittext);
		bindMobileSubmitBtn = (Button) findViewById(R.id.bindmobile_submit_button);
		bindPictureImageview.setOnClickListener(new View.OnClickListener() {

			// 点击切换图片验证码
			@Override
			public void onClick(View v) {
				// 清空图片验证码输入框中的验证码
				bindVerifyCodeEdittext.setText(null);
				// Requests a new picture. The reply arrives in onPostExecute, which replaces both
				// the image and its session id.
				manager.loadVerifyPicture(MobileBindActivity.this);
			}
		});
		// 点击发送验证码按钮
		sendVerifyCodeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String verifyCode = bindVerifyCodeEdittext.getText().toString().trim();
				String mobile = mobileEditText.getText().toString(); // 手机号码
				// The checks run in order and stop at the first failure: phone, then captcha text,
				// then a loaded captcha session. The phone number is not trimmed or checked any
				// further.
				if (TextUtils.isEmpty(mobile)) {
					Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(verifyCode)) {
					Toast.makeText(getApplicationContext(), "请输入图片中的验证码", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(pictureJessionId)) {// 图片验证码错误
					Toast.makeText(getApplicationContext(), "图片验证码错误", Toast.LENGTH_SHORT).show();
				} else {
					sendVerifyCode(mobile, verifyCode);
				}
			}
		});
		// 点击提交按钮
		bindMobileSubmitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String inputMobile = mobileEditText.getText().toString();
				String imageVerifyCode = bindVerifyCodeEdittext.getText().toString().trim();
				if (TextUtils.isEmpty(inputMobile)) {
					Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(imageVerifyCode)) {
					Toast.makeText(getApplicationContext(), "请输入图片中的验证码", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(pictureJessionId)) {// 图片验证码错误
					Toast.makeText(getApplicationContext(), "图片中的验证码错误", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(jsessionId)) {
					Toast.makeText(getApplicationContext(), "请获取手机验证码", Toast.LENGTH_SHORT).show();
				} else {
					// The SMS code is sent as typed, without trimming.
					String inputVerifyCode = MobileBindActivity.this.verifyCodeEditText.getText().toString(); // 短信验证码
					if (inputVerifyCode == null || inputVerifyCode.equals("")) {
						Toast.makeText(MobileBindActivity.this, "请输入手机验证码", Toast.LENGTH_LONG).show();
					} else {
						// The captcha text is only checked for presence here; the bind request
						// carries the phone, the SMS code and jsessionId.
						bindMobile(inputMobile, inputVerifyCode);
					}
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (manager == null) {
			manager = new VerifyPictureManager(MobileBindActivity.this);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs each time the activity becomes visible, so coming back to this screen fetches a
		// fresh captcha.
		manager.loadVerifyPicture(this);
	}

	@Override
	public void onPostExecute(BaseBean response) {
		// Only captcha results are handled. The image and its session id are replaced together,
		// and a result without a bitmap leaves the previous pair in place.
		if (response instanceof VerifyPictureBean) {
			VerifyPictureBean bean = (VerifyPictureBean) response;
			if (bean.getBitmap() != null) {
				bindPictureImageview.setImageBitmap(bean.getBitmap());
				pictureJessionId = bean.getJessionId();
			}
		}
	}

	/**
	 * 发送手机验证码
	 *
	 * @param mobile
	 * @param verifyCode
	 */
	private void sendVerifyCode(final String mobile, String verifyCode) {
		String sendVerifyCodeUrl = getString(R.string.base_uri) + getString(R.string.send_veridy_code_uri);

		// The parameter names line up by position with the execute arguments below: phone,
		// imageCode, type, jsessionId.
		RequestPostTask getVerifyCodeTask = new RequestPostTask(MobileBindActivity.this, sendVerifyCodeUrl, new String[] { "phone", "imageCode", "type", "jsessionId" }) {

			@Override
			protected void onPreExecute() {
				showLoadingProgressDialog();
			}

			@Override
			protected void onPostExecute(String result) {
				dismissProgressDialog();
				// Any non-empty message is shown, whether or not the request succeeded.
				JSONObject json = ViewUtil.string2JSON(result);
				String message = json.optString("message");
				if (!TextUtils.isEmpty(message)) {
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
				}
				boolean success = json.optBoolean("result");// 判断是否获取验证码成功
				if (success) {
					// Kept for the bind step; a later successful send overwrites it.
					jsessionId = json.optString("jsessionId");// 从服务器传回来的sessionId

					// The button is disabled before runnable is posted, so no new send can start
					// until the countdown enables it again.
					MobileBindActivity.this.sendVerifyCodeBtn.setEnabled(false);
					MobileBindActivity.this.verifyCodeEditText.requestFocus();
					MobileBindActivity.this.time = 60;
					MobileBindActivity.this.handler.postDelayed(runnable, 0);
				}
			}

		};
		// The type argument is the fixed string "1", and the captcha session id fills the
		// jsessionId slot.
		getVerifyCodeTask.execute(mobile, verifyCode, "1", pictureJessionId);

	}

	/**
	 * 绑定手机号
	 *
	 * @param inputMobile
	 * @param inputVerifyCode
	 */
	private void bindMobile(final String inputMobile, String inputVerifyCode) {

		String mobileBindUrl = getString(R.string.base_uri) + getString(R.string.mobile_bind_uri);
		// Uses the task that needs authentication, unlike the SMS request, which uses the plain
		// post task.
		new RequestPostNeedAuthTask(MobileBindActivity.this, mobileBindUrl, new String[] { "phone", "code", "jsessionId" }) {

			@Override
			protected void onPreExecute() {
				showLoadingProgressDialog();
			}

			@Override
			protected void onPostExecute(String result) {
				dismissProgressDialog();
				JSONObject json = ViewUtil.string2JSON(result);
				String message = json.optString("message");
				boolean isResultSuccess = json.optBoolean("result");
				if (isResultSuccess) {
					// 绑定成功，设置已经绑定了手机的标记为true，并且保存绑定的手机号码
					SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();

					editor.putBoolean("hadSetMobile", true);
					editor.putString("mobile", inputMobile);
					editor.commit();
					Intent intent = new Intent(MobileBindActivity.this, UserSecurityActivity.class);
					
					// CLEAR_TOP brings back an existing UserSecurityActivity in the back stack and
					// removes the activities above it, this one included.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.hold, R.anim.lefttoright);
				} else {

					// On failure the message is shown only if present; the fields and any running
					// countdown are left as they are.
					if (!TextUtils.isEmpty(message)) {
						Toast.makeText(MobileBindActivity.this, message, Toast.LENGTH_SHORT).show();
					}
				}
			}

		}.execute(inputMobile, inputVerifyCode, jsessionId);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Drops a pending countdown tick, so runnable no longer updates the button after the
		// activity is destroyed.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

}
