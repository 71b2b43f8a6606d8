/*
 * Collects a feedback message and a mobile number, guarded by a locally generated code that the
 * user must retype, and posts them to the feedback endpoint. initView wires a text watcher that
 * caps and counts the message, and a submit button that runs submitFeedBack. submitFeedBack checks
 * the inputs in a fixed order and only then starts a RequestPostTask, whose callbacks show and
 * dismiss the loading dialog and close the screen. correctVerifyCode is set once per creation and
 * compared with the typed code on each submit.
 */
package com.dalvevia.app.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevia.app.R;
import com.dalvevia.app.task.RequestPostTask;
import com.dalvevia.app.util.ViewUtil;

import org.json.JSONObject;

public class FeedBackActivity extends AbstractAsyncActivity {
	private EditText contentEditText;
	private TextView contentLengthTextView;
	private EditText mobileEditText;
	private EditText inputVerifyCodeEditText;
	private TextView verifyCodeTextView;

	private Button submitButton;
	/**
	 * Set once in initView; submitFeedBack compares the typed code with it by exact string
	 * equality.
	 */
	private String correctVerifyCode;

	/**
	 * Limit on the trimmed message length, used both to cut the text and to compute the
	 * remaining-count label.
	 */
	private int maxContentLength = 500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_feedback);
		setCustomerTitle("中国合伙人", true);

		initView();

	}

	private void initView() {

		contentEditText = (EditText) findViewById(R.id.feedback_content_edittext);
		mobileEditText = (EditText) findViewById(R.id.feedback_mobile_edittext);
		inputVerifyCodeEditText = (EditText) findViewById(R.id.feedback_verifycode_edittext);
		verifyCodeTextView = (TextView) findViewById(R.id.feedback_verifycode_textview);
		contentLengthTextView = (TextView) findViewById(R.id.feedback_maxcount_textview);
		submitButton = (Button) findViewById(R.id.feedback_submmit_button);

		// The code is shown on screen and kept in correctVerifyCode, so it stays the same until
		// the activity is created again.
		correctVerifyCode = String.valueOf(ViewUtil.randomInt(4));
		verifyCodeTextView.setText(correctVerifyCode);
		contentEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reads the whole field rather than s, and trims it, so leading and trailing
				// spaces are not counted.
				String content = contentEditText.getText().toString().trim();

				if (!TextUtils.isEmpty(content)) {
					if (content.length() > maxContentLength) {
						Toast.makeText(FeedBackActivity.this, "最多可输入300个字", Toast.LENGTH_SHORT).show();
						// Replacing the text fires this watcher again; the second pass sees
						// exactly maxContentLength characters, so it does not cut again.
						contentEditText.setText(content.subSequence(0, maxContentLength));
					}
				}

				// Example: 20 trimmed characters give a remaining count of 480 out of 500.
				contentLengthTextView.setText("可输入" + (maxContentLength - content.length()) + "/" + maxContentLength);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitFeedBack();
			}
		});

	}

	private void submitFeedBack() {

		// Unlike the watcher, these values are not trimmed, so a message of only spaces passes the
		// empty check.
		String content = contentEditText.getText().toString();
		String mobile = mobileEditText.getText().toString();
		String inputVerifyCode = inputVerifyCodeEditText.getText().toString();

		// The checks run in order and stop at the first failure, showing one toast for it; the
		// request is sent only when all of them pass.
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(this, "请输入建议内容", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(mobile)) {
			Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
		} else if (!ViewUtil.isMobile(mobile)) {
			Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(inputVerifyCode)) {
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
		} else if (!TextUtils.equals(inputVerifyCode, correctVerifyCode)) {
			Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
		} else {
			String feedBackUrl = getString(R.string.base_uri) + getString(R.string.feedback_submit_url);

			// The parameter names here and the values given to execute are in the same order.
			RequestPostTask task = new RequestPostTask(this, feedBackUrl, new String[] { "content", "mobile" }) {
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
						Toast.makeText(FeedBackActivity.this, message, Toast.LENGTH_SHORT).show();
					}
					// The screen closes after any response, whether or not a message came back.
					finish();
				}
			};

			task.execute(new String[] { content, mobile });

		}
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
