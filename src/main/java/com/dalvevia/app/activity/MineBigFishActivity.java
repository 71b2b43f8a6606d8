/*
 * Shows the user's big-fish holding. On creation it lays out the screen, then asks BigFishManager
 * for the user's data, with this activity as the listener. A successful callback stores the
 * product id in the private "config" preferences, keeps it and the category type in fields, and
 * fills the three amount views. A failed callback shows a network-error toast. The debts link
 * reads those fields, so it does nothing until the first load succeeds.
 */
package com.dalvevia.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalvevia.app.R;
import com.dalvevia.app.manager.BigFishManager;
import com.dalvevia.app.receiverbean.UserBigFishReceiver;
import com.lorbevel.lib.http.HTTPResult;

/**
 * 个人中心-大金鱼：展示锁定金额与收益
 */
public class MineBigFishActivity extends AbstractAsyncActivity implements BigFishManager.LoadedUserBigFishListener {

    private TextView lockedMoneyTextView;
    private TextView expectedInterestTextView;
    private TextView totalInterestTextView;
    private Button renewButton;
    private Button investButton;
    private TextView whereisMoneyTextView;
    private int productId;
    private SharedPreferences sp;
    private int categoryType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_bigfish);
        setCustomerTitle("个人中心-大金鱼", true);
        
        // Opened before loadUserBigFish runs, because the success callback writes through sp.
        sp = getSharedPreferences("config", MODE_PRIVATE );
        
        initView();
        loadUserBigFish();
    }
    
    private void initView() {
        lockedMoneyTextView = (TextView) findViewById(R.id.mine_bigfish_lockedmoney_textview);
        expectedInterestTextView = (TextView) findViewById(R.id.mine_bigfish_expected_interest_textview);
        totalInterestTextView = (TextView) findViewById(R.id.mine_bigfish_totalinterest_textview);
        renewButton = (Button) findViewById(R.id.mine_bigfish_renew_button);
        // Both buttons go through the base-class helper, which receives this activity and the
        // class to open.
        setViewOnClickListener(renewButton,this,InvestRecordListActivity.class);
        investButton = (Button) findViewById(R.id.mine_bigfish_invest_button);
        setViewOnClickListener(investButton,this,BigFishActivity.class);
        whereisMoneyTextView = (TextView) findViewById(R.id.mine_bigfish_whereis_money_textview);
        whereisMoneyTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// productId stays 0 until a load succeeds, so taps before that, or after a failed
            	// load, open nothing.
            	if (productId != 0) {
	                Intent intent = new Intent();
	                intent.putExtra("ARG_PackageId", productId);
                    intent.putExtra("ARG_CategoryType", categoryType);
	                intent.setClass(MineBigFishActivity.this, BigFishDebtsListActivity.class);
	                startActivity(intent);
	                overridePendingTransition(R.anim.righttoleft, R.anim.lefttoright);
            	}
            }
        });
    }
    
    private void loadUserBigFish() {
        BigFishManager bigFishManager = new BigFishManager(this);
        bigFishManager.userBigFish(this);
    }

	@Override
	public void onLoadedUserBigFishSuccess(UserBigFishReceiver receiver) {
	    
        // apply writes to disk asynchronously; the fields below are set whether or not that write
        // has finished.
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("bigFishProductId", receiver.getProductId());
        editor.apply();
        
	    productId = receiver.getProductId();
        categoryType = receiver.getCategoryType();
		lockedMoneyTextView.setText(receiver.getDiyMoney());
		totalInterestTextView.setText(receiver.getDiyInterest());
		expectedInterestTextView.setText(receiver.getExpectedInterest());
	}

	@Override
	public void onLoadedUserBigFishFailed(HTTPResult.ResultType resultType, Exception e) {
		// The result type and exception are not inspected, so every failure gets the same toast.
		showToast(R.string.netErrorMessage);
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
