/*
 * First step of password recovery: shows a picture code, requests an SMS code for the entered
 * mobile number, and passes the number, SMS code and session id on to
 * ForgetPasswordProcessActivity. The picture is loaded through VerifyPictureManager on every
 * onStart and whenever the image is tapped. Its reply arrives in onPostExecute(BaseBean), which
 * sets the image and pictureJessionId. sendVerifyCode needs that picture session id, and on
 * success it stores the jsessionId that the next-step button requires before leaving. The runnable
 * and handler run a countdown that keeps the send button disabled after a successful request.
 */
package com.dalvevia.app.activity;

import android.content.Intent;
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
import com.dalvevia.app.task.RequestPostTask;
import com.dalvevia.app.util.T;
import com.dalvevia.app.util.ViewUtil;

import org.json.JSONObject;

public class ForgetPasswordVerifyActivity extends AbstractAsyncActivity implements IOnResult {

	/**
	 * Session id returned by a successful SMS request; it stays empty until then, which blocks the
	 * next step.
	 */
	private String jsessionId;
	private EditText mobileEditText;
	private EditText verifyCodeEditText;
	private Button sendVerifyCodeBtn;
	/**
	 * Seconds left in the resend countdown; sendVerifyCode sets it to 60 and runnable decrements
	 * it.
	 */
	private int time;
	private Handler handler = new Handler();

	private ImageView registerPictureImageview;
	private EditText registerPictureVerifyCodeEdittext;
	private VerifyPictureManager manager = null;
	/**
	 * Session id tied to the picture currently shown; it is set only when a picture with a bitmap
	 * arrives.
	 */
	private String pictureJessionId;

	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Each run takes one second off and reposts itself after 1000 ms while time stays
			// positive. Example: starting at 60, the first run shows 59; after 59 more runs time
			// reaches 0 and the button is enabled again, about 59 seconds after the request.
			time--;
			if (time > 0) {
				sendVerifyCodeBtn.setText(String.valueOf(time) + getString(R.string.get_verify_code_again_tips_text));
				handler.postDelayed(this, 1000);
			} else {
				sendVerifyCodeBtn.setText(getString(R.string.get_verify_code_again_text));
				sendVerifyCodeBtn.setEnabled(true);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_bind_mobile);
		if (manager == null) {
			manager = new VerifyPictureManager(this);
		}
		setCustomerTitle(getString(R.string.forget_password_title_text), true);

		mobileEditText = (EditText) findViewById(R.id.bindmobile_mobile_value_edittext);
		verifyCodeEditText = (EditText) findViewById(R.id.bindmobile_verify_code_edittext);

		sendVerifyCodeBtn = (Button) findViewById(R.id.bindmobile_send_verify_code_button);
		sendVerifyCodeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				EditText mobileEditText = (EditText) findViewById(R.id.bindmobile_mobile_value_edittext);
				// 手机号
				String inputMobile = mobileEditText.getText().toString();
				// 图片验证码
				String verifyCode = registerPictureVerifyCodeEdittext.getText().toString().trim();
				// Both buttons check the mobile number, the picture code and the picture session
				// id, in this order, before doing anything.
				if (TextUtils.isEmpty(inputMobile)) {
					Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_LONG).show();
				} else if (TextUtils.isEmpty(verifyCode)) {
					T.showLong(getApplicationContext(), "请输入图片中的验证码");
				} else if (TextUtils.isEmpty(pictureJessionId)) {
					// 没有得到图片验证码和jessionId
					Toast.makeText(getApplicationContext(), "验证码输入有误", Toast.LENGTH_SHORT).show();
				} else {
					sendVerifyCode(inputMobile, verifyCode);
				}
			}
		});

		final Button bindMobileSubmitBtn = (Button) findViewById(R.id.bindmobile_submit_button);
		bindMobileSubmitBtn.setText(getResources().getString(R.string.next_step_text));
		bindMobileSubmitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				final String inputMobile = mobileEditText.getText().toString();
				String inputVerifyCode = verifyCodeEditText.getText().toString();
				// 图片验证码
				String verifyCode = registerPictureVerifyCodeEdittext.getText().toString().trim();
				if (TextUtils.isEmpty(inputMobile)) {
					Toast.makeText(ForgetPasswordVerifyActivity.this, "请输入手机号", Toast.LENGTH_LONG).show();
				} else if (TextUtils.isEmpty(verifyCode)) {
					T.showLong(getApplicationContext(), "请输入图片中的验证码");
				} else if (TextUtils.isEmpty(pictureJessionId)) {
					// 没有得到图片验证码和jessionId
					Toast.makeText(getApplicationContext(), "验证码输入有误", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(jsessionId)) {
					// Requires a successful SMS request first, since the next screen needs its
					// jsessionId.
					Toast.makeText(getApplicationContext(), "请获取手机验证码", Toast.LENGTH_SHORT).show();
				} else if (inputVerifyCode == null || inputVerifyCode.equals("")) {
					Toast.makeText(getApplicationContext(), "请输入手机验证码", Toast.LENGTH_LONG).show();
				} else {
					// The SMS code is only checked for being non-empty here; it is forwarded as
					// typed, together with the number and jsessionId.
					toUploadPasswordActivity(inputMobile, inputVerifyCode);
				}
			}
		});

		// 加载图片
		registerPictureImageview = $(R.id.bindPictureImageview);
		// These fields are looked up after the button listeners are set; that works because the
		// listeners read them only when clicked.
		registerPictureVerifyCodeEdittext = $(R.id.bindVerifyCodeEdittext);
		registerPictureImageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the old answer so it is not sent with the new picture.
				registerPictureVerifyCodeEdittext.setText(null);
				manager.loadVerifyPicture(ForgetPasswordVerifyActivity.this);
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs each time the screen comes back to the foreground, so a fresh picture and picture
		// session id replace the previous ones.
		manager.loadVerifyPicture(this);
	}

	@Override
	protected void onResume() {

		super.onResume();
		// manager is already created in onCreate; this guard only recreates it if it is null.
		if (manager == null) {
			manager = new VerifyPictureManager(this);
		}
	}

	@Override
	public void onPostExecute(BaseBean response) {
		if (response instanceof VerifyPictureBean) {
			// 用户选择更换图片
			VerifyPictureBean bean = (VerifyPictureBean) response;
			// A reply without a bitmap leaves both the shown image and pictureJessionId unchanged.
			if (bean.getBitmap() != null) {
				registerPictureImageview.setImageBitmap(bean.getBitmap());
				pictureJessionId = bean.getJessionId();
			}
		}
	}

	private void toUploadPasswordActivity(String phone, String code) {

		Intent intent = new Intent(this, ForgetPasswordProcessActivity.class);
		// CLEAR_TOP only matters if an instance of the target is already in the task; this screen
		// finishes itself right after.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// 参数
		intent.putExtra("verifyCode", code);
		intent.putExtra("mobile", phone);
		intent.putExtra("jsessionId", jsessionId);

		startActivity(intent);

		finish();
		overridePendingTransition(R.anim.righttoleft, R.anim.hold);
	}

	private void sendVerifyCode(String mobile, String verifyCode) {

		String sendVerifyCodeUrl = getString(R.string.base_uri) + getString(R.string.send_veridy_code_uri);
		RequestPostTask task = new RequestPostTask(this, sendVerifyCodeUrl, new String[] { "phone", "imageCode", "type", "jsessionId" }) {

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
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
				}
				boolean isSuccessful = jsonObject.optBoolean("result");
				if (isSuccessful) {
					// 保存验证码对应的Session
					jsessionId = jsonObject.optString("jsessionId");
					sendVerifyCodeBtn.setEnabled(false);
					verifyCodeEditText.requestFocus();
					time = 60;
					// A zero delay runs the first tick as soon as the main thread is free, so the
					// label shows 59 almost at once.
					handler.postDelayed(runnable, 0);
				}

			}

		};

		// The fixed 2 fills the type parameter, and the picture session id goes in the jsessionId
		// slot.
		task.execute(new String[] { mobile, verifyCode, "2", pictureJessionId });
	}
}
