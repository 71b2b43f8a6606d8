/*
 * Shows the reasons screen for the BIGFISH product. It has a black, opaque title bar with gold
 * text over a transparent action bar, and a layout whose direct children each bounce in for one
 * second. Tapping the lending-detail text opens ProductCreditStatisticActivity for BIGFISH with
 * isCheckingAcctProduct false; any other child replays a one-second pulse.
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

public class WhyBoughtBigFishActivity extends BaseActivity {

	private RelativeLayout layout;
	
	/**
	 * Has to run after setContentView, or findViewById finds no layout.
	 */
	private void initView() {
		layout = (RelativeLayout) findViewById(R.id.why_bought_bihfish_layout);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ActionBar bar = setCustomerTitle("为什么选择大金鱼", true);
		bar.setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.transparent)));
		getTitleViewLayout().setBackgroundColor(getResources().getColor(android.R.color.black));
		getTitleViewLayout().getBackground().setAlpha(255);
		getTitleTextView().setTextColor(getResources().getColor(R.color.color_ccaf8a));
		
		setContentView(R.layout.activity_why_bought_bigfish);
		
		this.initView();
		// Only direct children get the animation and the listener; views nested inside them get
		// neither.
		for (int i = 0; i < layout.getChildCount(); i++) {
			final View childView = layout.getChildAt(i);
			YoYo.with(Techniques.BounceIn).duration(1000).playOn(childView);
			childView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if (view.getId() == R.id.why_bought_bigfish_where_money_textview) {		//借款详情
						Intent intent = new Intent(WhyBoughtBigFishActivity.this, ProductCreditStatisticActivity.class);
						intent.putExtra("isCheckingAcctProduct", false);
						intent.putExtra("acct_product_type", AppUtil.ProductType.BIGFISH);
						WhyBoughtBigFishActivity.this.startActivity(intent);
						WhyBoughtBigFishActivity.this.overridePendingTransition(R.anim.righttoleft, R.anim.lefttoright);
					}else {
						YoYo.with(Techniques.Pulse).duration(1000).playOn(childView);
					}
				}
			});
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
