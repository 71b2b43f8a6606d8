/*
 * Shows either the user's total assets or total interest, with a breakdown for four product lines,
 * based on the int extra "userMoneyStatisticType". −1 selects assets; 0 and 1 select interest. All
 * amounts arrive as string extras and are shown unchanged. Each of the four rows opens a detail
 * screen for its product. Which screen opens depends on the mode. For any other type value the
 * title reads as interest, but no text or click handler is set on the rows.
 */
package com.dalvevia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvevia.app.R;

/**
 *
 * @类名 UserMoneyStatisticActivity
 * @说明  显示用户总资产/总收益及其相关细项
 */
public class UserMoneyStatisticActivity extends BaseActivity{

    // 标题
    private TextView titleTextView;

    // 用户资产总额
    private TextView totalMoneyTextView;

    // 大金鱼总额&跳转事件处理
    private LinearLayout bigfishMoneyLayout;
    private TextView bigFishTextTextView;
    private TextView bigFishMoneyTextView;

    // 小金鱼总额&跳转事件处理
    private LinearLayout littlefishMoneyLayout;
    private TextView littleFishTextTextView;
    private TextView littleFishMoneyTextView;

    // 彩虹鱼总额&跳转事件处理
    private LinearLayout rainbowMoneyLayout;
    private TextView rainbowfishTextTextView;
    private TextView rainbowfishMoneyTextview;

    // 鱼多多总额&跳转事件处理
    private LinearLayout moreFishMoneyLayout;
    private TextView moreFishTextTextView;
    private TextView moreFishMoneyTextView;


    /**
     * Must run after setContentView, since it looks up views in that layout. It uses both
     * findViewById and the base class's $ helper, casting each result.
     */
    private void initView(){
        titleTextView = (TextView) findViewById(R.id.usermoneystatistic_title_textview);
        totalMoneyTextView = (TextView) findViewById(R.id.usermoneystatistic_money_textview);
        bigfishMoneyLayout = (LinearLayout) findViewById(R.id.usermoneystatistic_bigfish_layout);
        bigFishTextTextView = (TextView) findViewById(R.id.usermoney_statistic_bigfsih_text_textview);
        bigFishMoneyTextView = (TextView) findViewById(R.id.usermoney_statistic_bigfsih_money_textview);
        littlefishMoneyLayout = (LinearLayout) findViewById(R.id.usermoneystatistic_littlfish_layout);
        littleFishTextTextView = (TextView) findViewById(R.id.usermoney_statistic_littlefsih_text_textview);
        littleFishMoneyTextView = (TextView) findViewById(R.id.usermoney_statistic_littlefsih_money_textview);
        rainbowMoneyLayout = (LinearLayout) findViewById(R.id.usermoneystatistic_rainbowfish_layout);
        rainbowfishTextTextView = (TextView) findViewById(R.id.usermoney_statistic_rainbowfish_text_textview);
        rainbowfishMoneyTextview = (TextView) findViewById(R.id.usermoney_statistic_rainbowfish_money_textview);
        moreFishMoneyLayout = (LinearLayout)$(R.id.usermoneystatistic_morefish_layout);
        moreFishTextTextView = (TextView) $(R.id.usermoney_statistic_morefish_text_textview);
        moreFishMoneyTextView = (TextView) $(R.id.usermoney_statistic_morefish_money_textview);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_money_statistic);

        Intent intent = getIntent();
        // Missing extra gives 0, which is treated as the interest view.
        final int moneyType = intent.getIntExtra("userMoneyStatisticType", 0);
        // Passed on unchanged to the little-fish asset screen, so the key spelling must match what
        // that screen reads.
        final String yesterdayInterest = intent.getStringExtra("yestodayInteres");
        String title = "总收益";

        // Only −1 changes the title; every other value keeps the interest title.
        if(moneyType == -1)
            title = "总资产";

        setCustomerTitle(title, true);
        initView();
        titleTextView.setText(title);

        switch (moneyType) {
            // 总资产
            case -1:
                // A missing extra is joined as the text "null" after the currency sign, because
                // Java string concatenation turns null into that text.
                totalMoneyTextView.setText("￥" + intent.getStringExtra("userMoneyTotalMoney"));
                bigFishTextTextView.setText("大金鱼总资产（元）: ");
                bigFishMoneyTextView.setText(intent.getStringExtra("userMoneyBigFishMoney"));
                littleFishTextTextView.setText("小金鱼总资产（元）: ");
                littleFishMoneyTextView.setText(intent.getStringExtra("userMoneyLittleFishMoney"));
                rainbowfishTextTextView.setText("彩虹鱼总资产（元）: ");
                rainbowfishMoneyTextview.setText(intent.getStringExtra("userMoneyRainBowMoney"));
                moreFishTextTextView.setText("鱼多多总资产（元）：");
                moreFishMoneyTextView.setText(intent.getStringExtra("userMoneyMoreFishMoney"));
                // 设置按钮的事件处理
                setViewOnClickListener(bigfishMoneyLayout, this, MineBigFishActivity.class);
                setViewOnClickListener(rainbowMoneyLayout, this, MineRainbowFishActivity.class);
                // 鱼多多
                setViewOnClickListener(moreFishMoneyLayout,this,MineMoreFishActivity.class);
                // The little-fish row gets its own listener because it must also forward the
                // yesterday-interest value and apply the right-to-left transition.
                littlefishMoneyLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(UserMoneyStatisticActivity.this, MineLittleFishActivity.class);
                        intent.putExtra("yestodayInteres", yesterdayInterest);
                        startActivity(intent);
                        overridePendingTransition(R.anim.righttoleft, R.anim.lefttoright);
                    }
                });
                break;
            // 总收益
            case 0:
            // Types 0 and 1 share the interest layout and read the same interest extras.
            case 1:
                totalMoneyTextView.setText("￥" + intent.getStringExtra("userMoneyTotalInterest"));
                bigFishTextTextView.setText("大金鱼总收益（元）: ");
                bigFishMoneyTextView.setText(intent.getStringExtra("userMoneyBigFishInterest"));
                littleFishTextTextView.setText("小金鱼总收益（元）: ");
                littleFishMoneyTextView.setText(intent.getStringExtra("userMoneyLittleFishInterest"));
                rainbowfishTextTextView.setText("彩虹鱼总收益（元）: ");
                rainbowfishMoneyTextview.setText(intent.getStringExtra("userMoneyRainbowFishInterest"));
                moreFishTextTextView.setText("鱼多多总收益（元）：");
                moreFishMoneyTextView.setText(intent.getStringExtra("userMoneyMoreFishInterest"));
                // 设置按钮的事件处理
                setViewOnClickListener(bigfishMoneyLayout, this, InvestRecordListActivity.class);
                setViewOnClickListener(littlefishMoneyLayout, this, MineLittleFishInterestListActivity.class);
                setViewOnClickListener(rainbowMoneyLayout, this, RainbowFishInterestsActivity.class);
                setViewOnClickListener(moreFishMoneyLayout,this,MoreFishInterestsListActivity.class);
                break;
        }
    }

    /**
     * Only forwards to the base class.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Only forwards to the base class.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
