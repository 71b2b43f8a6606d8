/*
 * Reads the card number, bank code, province, city and branch from the intent and shows the card
 * number. The confirm button posts all five to the bind endpoint while a loading dialog shows. On
 * success it records in the config preferences that a card is bound and returns to
 * UserSecurityActivity.
 */
package com.dalvevia.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevia.app.R;
import com.dalvevia.app.task.RequestPostNeedAuthTask;
import com.dalvevia.app.util.AppUtil;
import com.dalvevia.app.util.ViewUtil;

import org.json.JSONObject;

/**
 * 确认绑定银行卡: shows the card number chosen on the previous screen and binds the card with the
 * bank, province, city and branch that came with it.
 */
public class BankCardBindCardConfirmActivity extends AbstractAsyncActivity {

	private String bankcardNum;
	private String bankCode;
	private String province;
	private String city;
	private String branchName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_bankcard_confirm);
		setCustomerTitle("绑定银行卡", true);

		Intent intent = getIntent();
		bankcardNum = intent.getStringExtra(AppUtil.BANKCARD_NUMBER);
		bankCode = intent.getStringExtra(AppUtil.BANKCARD_CODE);
		province = intent.getStringExtra(AppUtil.PROVINCE);
		city = intent.getStringExtra(AppUtil.CITY);
		branchName = intent.getStringExtra(AppUtil.BRANCH_NAME);

		TextView cardNumTextView = (TextView) findViewById(R.id.bind_bankcard_confirm_cardnum_textview);
		cardNumTextView.setText(bankcardNum);

		Button confirmButton = (Button) findViewById(R.id.bind_bankcard_confirm_buntton);
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bindBankCard();
			}
		});
	}

	private void bindBankCard() {
		String bindUrl = getString(R.string.base_uri) + getString(R.string.bankcard_bind_uri);
		// The keys pair with the execute arguments by position, so both lists must keep the same
		// order. The keys are sent exactly as written.
		new RequestPostNeedAuthTask(this, bindUrl, new String[] { "bankCardNum", "bankCardCode", "provice", "city", "branchName" }) {

			@Override
			protected void onPreExecute() {
				showLoadingProgressDialog();
			}

			@Override
			protected void onPostExecute(String result) {
				dismissProgressDialog();
				// An empty result is treated as a network failure, and nothing else is done.
				if (TextUtils.isEmpty(result)) {
					Toast.makeText(BankCardBindCardConfirmActivity.this, "网络异常，请检查您的网络连接", Toast.LENGTH_SHORT).show();
					return;
				}
				JSONObject json = ViewUtil.string2JSON(result);
				String message = json.optString("message");
				// The server's message is shown whether or not the bind succeeded.
				if (!TextUtils.isEmpty(message)) {
					Toast.makeText(BankCardBindCardConfirmActivity.this, message, Toast.LENGTH_SHORT).show();
				}
				// optBoolean gives false when "result" is missing, so the user stays on this
				// screen.
				if (json.optBoolean("result")) {
					// 绑定成功，记下已绑定银行卡，回到安全中心
					SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putBoolean(AppUtil.HAD_BIND_BANKCARD, true);
					// apply writes in the background, and the new value is readable from the
					// preferences at once.
					editor.apply();

					Intent intent = new Intent(BankCardBindCardConfirmActivity.this, UserSecurityActivity.class);
					// If UserSecurityActivity is already in the back stack, CLEAR_TOP reuses it
					// and closes the screens above it, including the earlier bind steps.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.hold, R.anim.lefttoright);
				}
			}

		}.execute(bankcardNum, bankCode, province, city, branchName);
	}
}
