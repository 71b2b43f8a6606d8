/*
 * Shows the user's locked principal, expected interest and accumulated interest for this product,
 * and links to the rules, the payment details and investing. onCreate binds the views, then asks
 * MineMoreFishManager for the user's data and passes this activity as the listener. The reply
 * arrives in one of the three onMineMoreFish callbacks. On success, label and value pairs fill
 * fixed rows by position; on failure or error, only a toast is shown.
 */
package com.dalvevia.app.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dalvevia.app.R;
import com.dalvevia.app.manager.MineMoreFishManager;
import com.dalvevia.app.receiverbean.MapReceiver;
import com.dalvevia.app.receiverbean.UserMoreFishBean;
import com.lorbevel.lib.http.HTTPResult;

import java.util.List;

/**
 * 个人中心-鱼多多
 *
 */
public class MineMoreFishActivity extends AbstractAsyncActivity implements MineMoreFishManager.MineMoreFishListener {
	
	/** 鱼多多锁定本金 */
	private TextView moreFishLockedMoneyTextView;
	/** 预期收益 */
	private TextView moreFishExpectedInterestText;
	/** 累计收益 */
	private TextView moreFishTotalInterestText;
	/** 鱼多多项目介绍 */
	private TextView moreFishRuleText;
	/** 回款明细 */
	private TextView moreFishPaymentDetailsText;
	/** 马上投资按钮 */
	private TextView mineMoreFishInvestButton;
	
	/**
	 * Label views paired with the three value fields above; their text comes from the key of each
	 * server entry rather than from the layout.
	 */
	private TextView moreFishLockedMoneyTip,moreFishExpectedInterestTip,moreFishTotalInterestTip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_more_fish);
		setCustomerTitle("个人中心-鱼多多",true);
		initView();
		
		// The manager is built with this activity and also given it as the listener, so the reply
		// comes back to the onMineMoreFish callbacks below.
		MineMoreFishManager moreFishManager = new MineMoreFishManager(this);
		moreFishManager.userMoreFish(this);
	}

	@Override
	public void onMineMoreFishSuccess(UserMoreFishBean bean) {
		
		// Rows are filled by list position: entry 0 is locked principal, 1 is expected interest
		// and 2 is total interest. Entries past index 2 are ignored, and an empty list leaves all
		// six views showing their layout text.
		List<MapReceiver> list = bean.getData();
		for (int i = 0; i < list.size(); i++) {
			MapReceiver receiver = list.get(i);
			
			if (i==0) {
				moreFishLockedMoneyTip.setText(receiver.getKey());
				moreFishLockedMoneyTextView.setText(receiver.getValue());
			}else if (i==1) {
				moreFishExpectedInterestTip.setText(receiver.getKey());
				moreFishExpectedInterestText.setText(receiver.getValue());
			}else if (i==2) {
				moreFishTotalInterestTip.setText(receiver.getKey());
				moreFishTotalInterestText.setText(receiver.getValue());
			}
		}
	}

	@Override
	public void onMineMoreFishFailed(String message) {
		// The server rejected the request, so its own message is shown unchanged.
		showToast(message);
	}

	@Override
	public void onMineMoreFishError(HTTPResult.ResultType resultType, Exception e) {
		// Neither resultType nor the exception is inspected; every transport failure shows the
		// same generic network message.
		showToast(R.string.netErrorMessage);
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		moreFishLockedMoneyTextView = $(R.id.moreFishLockedMoneyTextView);
		moreFishExpectedInterestText = $(R.id.moreFishExpectedInterestText);
		moreFishTotalInterestText = $(R.id.moreFishTotalInterestText);
		moreFishPaymentDetailsText = $(R.id.moreFishPaymentDetailsText);
		moreFishRuleText = $(R.id.moreFishRuleText);
		mineMoreFishInvestButton = $(R.id.mineMoreFishInvestButton);
		
		moreFishLockedMoneyTip = $(R.id.moreFishLockedMoneyTip);
		moreFishExpectedInterestTip = $(R.id.moreFishExpectedInterestTip);
		moreFishTotalInterestTip = $(R.id.moreFishTotalInterestTip);
		
		
		// Each view is handed its target screen through the base class helper: the rules, the
		// payment details and the product's invest page.
		setViewOnClickListener(moreFishRuleText, this, MoreFishRuleActivity.class);
		setViewOnClickListener(moreFishPaymentDetailsText, this, MoreFishInterestsListActivity.class);
		setViewOnClickListener(mineMoreFishInvestButton, this, MoreFishActivity.class);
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
