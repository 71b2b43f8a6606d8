/*
 * Buy screen for a "more fish" product package passed in as a MoreFishBean extra. It fills labels
 * from the bean, checks the typed amount against the remaining amount and the login state, then
 * hands the amount to PaymentActivity. Below, a paged list of the package's creditor rights loads
 * through DebtsManager. loadCreditorList records the page on the adapter before asking, and the
 * callbacks read that page to decide whether to clear the list, end loading or step back. A button
 * shows or hides that list, and tapping a row opens its details.
 */
package com.dalvevia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvevia.app.R;
import com.dalvevia.app.adapter.BaseListPageAdapter;
import com.dalvevia.app.adapter.DebtsListAdapter;
import com.dalvevia.app.manager.DebtsManager;
import com.dalvevia.app.manager.UserManager;
import com.dalvevia.app.receiverbean.DebtsReceiverBean;
import com.dalvevia.app.receiverbean.MoreFishBean;
import com.dalvevia.app.receiverbean.StatisReceiverBean;
import com.dalvevia.app.util.AppUtil;
import com.dalvevia.app.util.Utils;
import com.dalvevia.app.view.DebtsLevelView;
import com.dalvevia.app.view.LabelTextView;
import com.dalvevia.app.view.RefreshLoadListView;
import com.lorbevel.lib.http.HTTPResult;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.math.BigDecimal;
import java.util.List;

public class BuyMoreFishActivity extends AbstractAsyncActivity implements View.OnClickListener, DebtsManager.DebtsListListener, RefreshLoadListView.OnRefreshListener, AdapterView.OnItemClickListener {
    private LabelTextView money;
    private EditText buyMoney;
    private Button buyButton;
    private Button buyAll;

    /**
     * Product package from the intent; its id keys the creditor list request and both the payment
     * and details intents.
     */
    private MoreFishBean bean;
    public static final String MoreFishParam = "args";

    private DebtsManager manager;
    private static RefreshLoadListView listView;
    private DebtsListAdapter adapter;

    private LinearLayout debtsLayout;
    private Button lookDebtsInfo;
    /**
     * Holds one DebtsLevelView per grade in the statistics that come back with the list.
     */
    private LinearLayout levels;//层级

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_more_fish);
        setCustomerTitle("鱼多多购买", true);

        // The extra must be present, because initView and every later step read from bean with no
        // null check.
        bean = (MoreFishBean) getIntent().getSerializableExtra(MoreFishParam);
        initView(bean);

        // The manager is created after initView, which is why the first load waits until
        // onPostCreate.
        manager = new DebtsManager(this);
    }

    private void initView(MoreFishBean bean) {
        LabelTextView productName = $(R.id.productName);
        LabelTextView date = $(R.id.date);
        LabelTextView income = $(R.id.income);
        money = $(R.id.money);
        buyMoney = $(R.id.buyMoney);

        buyButton = $(R.id.buyButton);

        productName.setRightText(bean.getName());
        date.setRightText(bean.getDuration());
        income.setRightText(bean.getRate());
        money.setRightText(bean.getRestMoney());

        buyButton.setOnClickListener(this);

        buyAll = $(R.id.buyAll);
        buyAll.setOnClickListener(this);

        TextView tip1 = $(R.id.tip1);
        tip1.setVisibility(View.INVISIBLE);

        levels = $(R.id.levels);

        listView = $(R.id.listView);
        adapter = new DebtsListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);

        lookDebtsInfo = $(R.id.lookDebtsInfo);
        lookDebtsInfo.setOnClickListener(this);

        debtsLayout = $(R.id.debtsLayout);
        debtsLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        loadCreditorList(1);
    }

    /**
     * The page is stored on the adapter before the request, so onDebtsListSuccess and
     * onDebtsListFailed know which page the answer belongs to.
     */
    private void loadCreditorList(int page) {
        int packageId = bean.getId();
        adapter.setPage(page);
        manager.creditorRightList(page, packageId, this);
    }

    @Override
    public void onClick(View v) {
        if (v == buyButton) {
            // The remaining amount to compare against is read back from the label text, not from
            // the bean.
            buy(buyMoney.getText().toString().trim(), money.getRightText().toString().trim());

        } else if (lookDebtsInfo == v) {//显示债权详情
            debtsLayoutToggle();

        } else if (buyAll == v) {//购买全部
            // This puts the remaining amount in the field and buys it. The limit check then passes
            // unless that amount is zero or less.
            buyMoney.setText(bean.getRestMoney());
            buy(buyMoney.getText().toString().trim(), money.getRightText().toString().trim());
        }
    }

    private void debtsLayoutToggle() {
        // Closes the keyboard before the list opens or closes.
        closeInputMethod();
        if (debtsLayout.getVisibility() == View.GONE) {
            debtsLayout.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.BounceIn).duration(100).playOn(debtsLayout);
        } else {
            debtsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 购买按钮
     */
    private void buy(String buyMoney, String hasMoney) {
        // Checks run in this order: empty, not a number, zero or less, over the remaining amount,
        // not logged in. Each one shows a toast and stops; for example, "500元" against "300元"
        // strips to 500 and 300 and stops at the over-the-limit check.
        if (TextUtils.isEmpty(buyMoney)) {
            showToast("请输入购买金额");
            return;
        } else {
            // Strips the currency unit so BigDecimal can parse the text. The stripped amount is
            // also what gets passed to PaymentActivity.
            if (buyMoney.contains("元")) {
                buyMoney = buyMoney.replace("元", "");
            }

            if (hasMoney.contains("元")) {
                hasMoney = hasMoney.replace("元", "");
            }
            BigDecimal money;
            try {
                money = new BigDecimal(buyMoney);
            } catch (NumberFormatException e) {
                showToast("请输入购买金额");
                return;
            }
            BigDecimal nowMoney = new BigDecimal(hasMoney);

            //购买金额不能大于当前剩余金额
            if (money.compareTo(BigDecimal.ZERO) <= 0) {
                showToast("请输入购买金额");
                return;
            } else if (money.compareTo(nowMoney) > 0) {
                showToast("购买金额不能超过可投份额");
                return;
            }

            // 支付 操作 检查登录状态
            UserManager userManager = new UserManager(this);
            // When the user is not logged in, this opens LoginActivity and returns, so the user
            // must tap buy again after logging in.
            if (!userManager.isUserLoginState()) {
                showToast("请先登录");
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.righttoleft, R.anim.lefttoright);
                return;
            }
        }

        // 购买支付操作
        Intent intent = new Intent();
        intent.setClass(BuyMoreFishActivity.this, PaymentActivity.class);
        intent.putExtra("buyAmount", buyMoney);
        // The buy amount passed on has the unit removed, while restMoney is the bean's value as it
        // stands.
        intent.putExtra("restMoney", bean.getRestMoney());
        intent.putExtra("productId", bean.getId());
        intent.putExtra("productName", bean.getName());
        intent.putExtra("acct_product_type", AppUtil.ProductType.MORE_FISH);
        intent.putExtra("isCheckingAcctProduct", true);
        startActivity(intent);
        overridePendingTransition(R.anim.righttoleft, R.anim.lefttoright);
    }

    @Override
    public void onDebtsListSuccess(int totalPage, List<DebtsReceiverBean> debtsReceiverBeans, List<StatisReceiverBean> statisReceiverBeans) {
        // A first page replaces the list, and later pages are appended to it.
        if (adapter.getPage() == 1) {
            adapter.clearList();
        }
        adapter.addList(debtsReceiverBeans);
        adapter.setTotalPage(totalPage);

        // Example: page 3 of 3 ends loading, while page 1 of 3 ends the refresh and leaves more to
        // load. A totalPage of 0 means there is nothing to load.
        if (adapter.getPage() == adapter.getTotalPage() || totalPage == 0) {
            listView.onLoadCompile();
        } else {
            listView.onRefreshCompile();
        }

        // Grade rows are rebuilt only when statistics come back, so a null or empty list keeps the
        // rows from the previous answer.
        if (null != statisReceiverBeans && statisReceiverBeans.size() > 0) {
            levels.removeAllViews();
            for (int i = 0; i < statisReceiverBeans.size(); i++) {
                StatisReceiverBean bean = statisReceiverBeans.get(i);
                String text = bean.getGradeDesc();
                String value = bean.getGradeRatio();
                int level = bean.getGradeValue();
                DebtsLevelView view = new DebtsLevelView(this);
                // A weight of 1 on each row shares the space of levels equally.
                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
                view.setText(text);
                view.setValue(value);
                view.setLevel(level);
                levels.addView(view);
            }
        }
        Utils.setListViewHeightBasedOnChildren(listView);
    }

    @Override
    public void onDebtsListFailed(HTTPResult.ResultType type, Exception e) {
        // the page asked for did not come: the next load asks for it again
        adapter.setPage(adapter.getPage() - 1);
        listView.onLoadError();
        Utils.setListViewHeightBasedOnChildren(listView);
    }

    @Override
    public void onDownPullRefresh(RefreshLoadListView v, BaseListPageAdapter adapter) {
        loadCreditorList(1);
    }

    @Override
    public void onLoadingMore(RefreshLoadListView v, BaseListPageAdapter adapter) {
        // Asks for the page after the one held by the adapter that the list passes in.
        loadCreditorList(adapter.getPage() + 1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The local bean hides the field, so the package id below is read through
        // BuyMoreFishActivity.this.
        DebtsReceiverBean bean = (DebtsReceiverBean) parent.getItemAtPosition(position);
        // Rows with no item, or with a creditor right id of 0, open nothing.
        if (bean != null && bean.getCreditorRightId() != 0) {
            Intent intent = new Intent();
            intent.setClass(BuyMoreFishActivity.this, DebtsInfoActivity.class);
            intent.putExtra("packageId", BuyMoreFishActivity.this.bean.getId());
            intent.putExtra("creditId", bean.getCreditorRightId());
            startActivity(intent);
            overridePendingTransition(R.anim.hold, R.anim.lefttoright);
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
