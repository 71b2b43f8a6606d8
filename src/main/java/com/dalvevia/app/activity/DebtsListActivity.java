/*
 * Paged list of creditor rights in one of two modes chosen by the QueryType extra: DebtsList
 * queries by invest id and BuyBigFish by package id. loadList sends each page request to the
 * matching DebtsManager call after writing the page number into the adapter. The callbacks read
 * that number back to decide whether to clear the list, whether more pages remain, or, on failure,
 * to step it back. A strip of grade statistics is built from the first response that carries any,
 * and tapping an item opens DebtsInfoActivity for that creditor right.
 */
package com.dalvevia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvevia.app.R;
import com.dalvevia.app.adapter.BaseListPageAdapter;
import com.dalvevia.app.adapter.DebtsListAdapter;
import com.dalvevia.app.manager.DebtsManager;
import com.dalvevia.app.receiverbean.DebtsReceiverBean;
import com.dalvevia.app.receiverbean.StatisReceiverBean;
import com.dalvevia.app.view.DebtsLevelView;
import com.dalvevia.app.view.RefreshLoadListView;
import com.lorbevel.lib.http.HTTPResult;

import java.util.List;

public class DebtsListActivity extends AbstractAsyncActivity implements
        DebtsManager.DebtsListListener,
        RefreshLoadListView.OnRefreshListener,
        AdapterView.OnItemClickListener {

    public static final String ARG_PackageId = "ProductId";
    private int packageId = 0;//标的ID

    public static final String ARG_InvestId = "ARG_InvestId";
    private int investId = 0;//投标ID

    public static final String ARG_QueryType = "ARG_QueryType";
    private QueryType queryType;

    /**
     * Each mode carries a display name for its page.
     */
    public enum QueryType{
        BuyBigFish("购买大金鱼"),DebtsList("债权列表");
        private String pageName;
        QueryType(String pageName){
            this.pageName = pageName;
        }

        public String getPageName() {
            return pageName;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debts_list);
        setCustomerTitle("债权列表",true);
        manager = new DebtsManager(this);
        adapter = new DebtsListAdapter(this);
        packageId = getIntent().getIntExtra(ARG_PackageId, packageId);
        investId = getIntent().getIntExtra(ARG_InvestId, investId);
        // If the extra is missing, queryType is null, loadList matches neither mode and no request
        // is ever sent.
        queryType = (QueryType) getIntent().getSerializableExtra(ARG_QueryType);
        initView();

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        loadList(1);
    }

    /**
     * Both routes set the adapter page before calling the manager, so that page is what the
     * callbacks treat as the one just answered.
     */
    private void loadList(int page){
        if(queryType==QueryType.DebtsList){
            loadCreditorList(page);
        }else if(queryType == QueryType.BuyBigFish){
            creditorRightList(page);
        }
    }



    private void loadCreditorList(int page) {
        adapter.setPage(page);
        manager.creditorRightListRecord(investId,page,this);
    }

    private void creditorRightList(int page) {
        adapter.setPage(page);
        manager.creditorRightList(page,packageId,this);
    }

    private DebtsManager manager;

    private RefreshLoadListView listView;
    private DebtsListAdapter adapter;

    private void initView() {
        listView = $(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        tip1 = $(R.id.tip1);
        tip1.setVisibility(View.GONE);
        tip = $(R.id.tip);
        tip.setVisibility(View.GONE);
        levels = $(R.id.levels);
        levels.setVisibility(View.GONE);
    }

    private LinearLayout levels;
    private TextView tip1;
    private TextView tip;

    @Override
    public void onDebtsListSuccess(int totalPage, List<DebtsReceiverBean> debtsReceiverBeans, List<StatisReceiverBean> statisReceiverBeans) {
        // A page-1 answer comes from the first load or a pull-down refresh, so it replaces the
        // list instead of adding to it.
        if (adapter.getPage() == 1) {
            adapter.clearList();
        }
        adapter.addList(debtsReceiverBeans);
        adapter.setTotalPage(totalPage);
        // The loaded page counts as the last one when it equals the total or when the total is 0.
        // With totalPage 3, page 3 calls onLoadCompile while pages 1 and 2 call onRefreshCompile.
        if (adapter.getPage() == adapter.getTotalPage() || totalPage==0) {
            listView.onLoadCompile();
        } else {
            listView.onRefreshCompile();
        }
        // Built only while the strip has no children, so later pages and refreshes do not add a
        // second set of grade views.
        if(levels.getChildCount()==0&&(statisReceiverBeans!=null&&statisReceiverBeans.size()!=0)){
            tip.setVisibility(View.VISIBLE);
            levels.setVisibility(View.VISIBLE);
            for (int i = 0; i < statisReceiverBeans.size(); i++) {
                StatisReceiverBean bean = statisReceiverBeans.get(i);
                String desc = bean.getGradeDesc();
                String ratio = bean.getGradeRatio();
                int value = bean.getGradeValue();
                DebtsLevelView levelView = new DebtsLevelView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Every grade view gets the same weight, so they share the strip's space equally.
                params.weight = 1.0f;
                levelView.setLayoutParams(params);
                levelView.setText(desc);
                levelView.setValue(ratio);
                levelView.setLevel(value);
                levels.addView(levelView);
            }

        }
    }

    @Override
    public void onDebtsListFailed(HTTPResult.ResultType errorCode,
                                  Exception e) {
        // the page asked for did not come: the next load asks for it again
        adapter.setPage(adapter.getPage() - 1);
        // Lets the list view leave its loading state after the failed request.
        listView.onLoadError();
    }

    @Override
    public void onDownPullRefresh(RefreshLoadListView v, final BaseListPageAdapter _adapter) {
        // Asks for page 1 again, so the success callback clears the list before refilling it.
        loadList(1);
    }

    @Override
    public void onLoadingMore(RefreshLoadListView v, final BaseListPageAdapter _adapter) {
        // The next page is read from the adapter handed in by the list view.
        loadList(_adapter.getPage() + 1);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        DebtsReceiverBean receiverBean = (DebtsReceiverBean) adapterView.getItemAtPosition(position);
        // Null items and items whose creditor-right id is 0 are ignored. Others open the detail
        // screen with this screen's package id and the item's id.
        if (receiverBean != null && receiverBean.getCreditorRightId() != 0) {
            Intent intent = new Intent();
            intent.setClass(this, DebtsInfoActivity.class);
            intent.putExtra(DebtsInfoActivity.ARG_PackageId, packageId);
            intent.putExtra(DebtsInfoActivity.ARG_CreditId, receiverBean.getCreditorRightId());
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
