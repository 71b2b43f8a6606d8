/*
 * Shows the outcome of a withdrawal from the intent extras set by the withdrawal screen. Both the
 * on-screen button and the back key close it and open MainActivity with page extra 2. Only the
 * button path clears the activities above an existing MainActivity, and the two paths use
 * different transition animations.
 */
package com.dalvevia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.dalvevia.app.R;

public class WithdrawReultActivity extends AbstractAsyncActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw_result);
		setCustomerTitle(getString(R.string.withdraw_text), true);

		Intent intent = getIntent();
		String withdrawResult = intent.getStringExtra("withdrawResult");
		String withdrawMoney = intent.getStringExtra("withdrawMoney");
		// The amount text is written only for a "success" result; any other or missing value
		// leaves the layout's own text.
		if (withdrawResult != null && withdrawResult.equals("success")) {
			TextView withdrawedMoneyTextView = (TextView) findViewById(R.id.withdrawed_money_textview);
			withdrawedMoneyTextView.setText("成功提现" + withdrawMoney + "元");
		}

		Button accountBtn = (Button) findViewById(R.id.back_user_account_button);
		accountBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(WithdrawReultActivity.this,
						MainActivity.class);
				intent.putExtra("toMainActivityPage", 2);
				// CLEAR_TOP brings an existing MainActivity back by removing the activities
				// stacked above it.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.righttoleft, R.anim.hold);
			}

		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("toMainActivityPage", 2);
			startActivity(intent);
			finish();
			// Unlike the button path, no CLEAR_TOP flag is set here.
			overridePendingTransition(R.anim.hold, R.anim.lefttoright);
			return true;
		}

		return super.onKeyDown(keyCode, event);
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
