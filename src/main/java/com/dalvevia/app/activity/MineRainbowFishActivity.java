/*
 * Shows the user's locked principal, yesterday's interest and total interest for this product, and
 * links to earnings details, a money-usage statistics screen and investing. onCreate binds the
 * views and requests the data from RainbowManager, which reports back through onPostExecute.
 * setValue copies the fields into the views and keeps the product id for later clicks. onClick
 * reacts only to the where-is-money view.
 */
package com.dalvevia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevia.app.R;
import com.dalvevia.app.bean.BaseBean;
import com.dalvevia.app.bean.UserRainBowFishBean;
import com.dalvevia.app.manager.RainbowManager;
import com.dalvevia.app.task.IOnResult;
import com.dalvevia.app.util.AppUtil;

/**
 * 个人中心-彩虹鱼
 *
 */
public class MineRainbowFishActivity extends AbstractAsyncActivity implements IOnResult,View.OnClickListener {

	/** 彩虹鱼锁定本金 */
	private TextView lockedMoneyText;
	/** 彩虹鱼昨日收益 */
	private TextView yesterdayInterestText;
	/** 彩虹鱼累计收益 */
	private TextView totalInterestText;
	/** 收益明细 */
	private TextView detailsBtn;
	/** 钱去哪了 */
	private TextView whereisMoneyBtn;
	/** 马上投资 */
	private Button investBtn;
	/** 彩虹鱼产品Id */
	private int productId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_rainbowfish);
		setCustomerTitle("个人中心-彩虹鱼",true);
		initView();
		RainbowManager rainbowManager = new RainbowManager(this);
		rainbowManager.getUserRainBowFish(this);
	}

	@Override
	public void onPostExecute(BaseBean response) {
		// A null response is treated as a server failure and shown as a long toast. A non-null
		// response of any other type is ignored without notice.
		if (response != null) {
			if (response instanceof UserRainBowFishBean) {
				setValue((UserRainBowFishBean)response);
			}
		}else{
			Toast.makeText(this, "对不起，服务器繁忙，请稍候重试", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the where-is-money view is handled here; any other view routed to this listener
		// does nothing.
		if (v.equals(whereisMoneyBtn)) {
			Intent intent = new Intent(this,ProductCreditStatisticActivity.class);
			intent.putExtra("acct_product_type", AppUtil.ProductType.RAINBOWFISH);
			// productId stays 0 until setValue has run, so a tap before the data arrives passes 0
			// to the statistics screen.
			intent.putExtra("rainbowFishProductId", productId);
			startActivity(intent);
			overridePendingTransition(R.anim.righttoleft, R.anim.lefttoright);
		}

	}
	
	/**
	 * Each getter's value goes straight to setText, so the views show the server's strings without
	 * local formatting.
	 */
	private void setValue(UserRainBowFishBean bean){
		productId=bean.getProductId();
		lockedMoneyText.setText(bean.getRaiBowMoney());
		yesterdayInterestText.setText(bean.getYestodayInterest());
		totalInterestText.setText(bean.getRainBowInterest());
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		lockedMoneyText = $(R.id.mine_rainbowfish_lockedmoney_textview);
		yesterdayInterestText = $(R.id.mine_rainbowfish_expected_interest_textview);
		totalInterestText = $(R.id.mine_rainbowfish_totalinterest_textview);
		detailsBtn = $(R.id.mine_rainbowfish_earnings_details_textview);
		whereisMoneyBtn = $(R.id.mine_rainbowfish_whereis_money_textview);
		investBtn= $(R.id.mine_rainbowfish_invest_button);
		// Both text views get this activity as their click listener. detailsBtn is then also given
		// a target activity through setViewOnClickListener.
		clickListener(detailsBtn, this);
		clickListener(whereisMoneyBtn, this);

		setViewOnClickListener(detailsBtn, this, RainbowFishInterestsActivity.class);
		setViewOnClickListener(investBtn, this, RainbowFishActivity.class);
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
