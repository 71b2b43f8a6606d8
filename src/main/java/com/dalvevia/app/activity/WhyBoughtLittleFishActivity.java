/*
 * Shows the reasons screen for the LITTLEFISH product. The title bar is styled black and gold, and
 * each direct child of the layout bounces in for one second. Tapping the lending-detail text opens
 * the statistics screen; tapping any other child pulses it again.
 */
package com.dalvevia.app.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalvevia.app.R;
import com.dalvevia.app.util.AppUtil;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

public class WhyBoughtLittleFishActivity extends BaseActivity {

	private RelativeLayout layout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_why_bought_littlefish);
		ActionBar bar = setCustomerTitle("为什么选择小金鱼", true);
		bar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		getTitleViewLayout().setBackgroundColor(getResources().getColor(android.R.color.black));
		getTitleViewLayout().getBackground().setAlpha(255);
		getTitleTextView().setTextColor(getResources().getColor(R.color.color_ccaf8a));
		
		// Runs after setContentView so the layout exists; only direct children are animated and
		// made clickable.
		this.initView();
		for (int i = 0; i < layout.getChildCount(); i++) {
			final View view = layout.getChildAt(i);
			YoYo.with(Techniques.BounceIn).duration(1000).playOn(view);
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (v.getId() == R.id.why_bought_littlefish_where_money_textview) {		//借款详情
						Intent intent = new Intent(WhyBoughtLittleFishActivity.this, ProductCreditStatisticActivity.class);
						// Unlike the big-fish screen, this one passes isCheckingAcctProduct true
						// along with the LITTLEFISH type.
						intent.putExtra("isCheckingAcctProduct", true);
						intent.putExtra("acct_product_type", AppUtil.ProductType.LITTLEFISH);
						WhyBoughtLittleFishActivity.this.startActivity(intent);
						WhyBoughtLittleFishActivity.this.overridePendingTransition(R.anim.righttoleft, R.anim.lefttoright);
					}else {
						YoYo.with(Techniques.Pulse).duration(1000).playOn(view);
					}
				}
			});
		}
	}

	private void initView() {
		layout = (RelativeLayout) findViewById(R.id.why_bought_littlefish_layout);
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
