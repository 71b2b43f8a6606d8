/*
 * Shows the outcome of a purchase from the Intent extras that PaymentActivity fills in. On success
 * it shows the success text, the product, the amount and a date from ViewUtil; otherwise it shows
 * the failure text in the fail colour. Both the return button and Back go to MainActivity with
 * CLEAR_TOP and close this screen.
 */
package com.dalvevia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalvevia.app.R;
import com.dalvevia.app.util.ViewUtil;

public class PayReultActivity extends AbstractAsyncActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_result);
		setCustomerTitle(getString(R.string.payment_result_text), true);
		
		Intent intent = getIntent();
		String paymentResult = intent.getStringExtra("paymentResult");
		String productName = intent.getStringExtra("productName");
		String boughtMoney = intent.getStringExtra("buyAmount");
		
		TextView paymentResultTextView = (TextView) findViewById(R.id.payment_result_textview);
		// Only the exact string "success" counts. A missing or any other value shows the failure
		// text and leaves the product, amount and date views as the layout defines them.
		if(paymentResult!= null && paymentResult.equals("success")){
			paymentResultTextView.setText(R.string.payment_success_text);
			
			TextView productNameTextView = (TextView) findViewById(R.id.payment_product_textview);
			productNameTextView.setText(productName);
			
			TextView boughtMoneyTextView = (TextView) findViewById(R.id.payment_money_textview);
			boughtMoneyTextView.setText(boughtMoney);
			
			TextView checkInterestTextView = (TextView) findViewById(R.id.check_interest_time_textview);
			checkInterestTextView.setText(ViewUtil.getCurrentTime(ViewUtil.DateFormat.MM_DD, 1));
		}else{
			paymentResultTextView.setText(R.string.payment_fail_text);
			paymentResultTextView.setTextColor(getResources().getColor(R.color.fail));
		}
		
		Button accountBtn = (Button) findViewById(R.id.back_user_account_button);
		accountBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {		
				Intent intent = new Intent(PayReultActivity.this, MainActivity.class);
				// The return button asks MainActivity for page 2. CLEAR_TOP removes activities
				// above an existing MainActivity in the task instead of stacking another one.
				intent.putExtra("toMainActivityPage",2);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				PayReultActivity.this.startActivity(intent);
				PayReultActivity.this.finish();
				PayReultActivity.this.overridePendingTransition(R.anim.righttoleft, R.anim.hold);
			}
		});
	
	}

	@Override
	public boolean backProcessor() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.hold, R.anim.lefttoright);
		return true;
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
