/*
 * Paged list of debts for one category, with a set of grade level views shown once statistics
 * arrive. Loads start from onViewCreated, pull-to-refresh and load-more, and all of them go
 * through userInvestingCategoryCredits. That method records the page on the adapter before calling
 * DebtsManager, and the manager answers on this fragment's listener methods, which read that page
 * back to decide whether to clear, append or roll back. Tapping a row opens DebtsInfoActivity for
 * that debt.
 */
package com.dalvevia.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvevia.app.R;
import com.dalvevia.app.activity.DebtsInfoActivity;
import com.dalvevia.app.adapter.BaseListPageAdapter;
import com.dalvevia.app.adapter.DebtsListAdapter;
import com.dalvevia.app.manager.DebtsManager;
import com.dalvevia.app.receiverbean.DebtsReceiverBean;
import com.dalvevia.app.receiverbean.StatisReceiverBean;
import com.dalvevia.app.view.DebtsLevelView;
import com.dalvevia.app.view.RefreshLoadListView;
import com.lorbevel.lib.http.HTTPResult;

import java.util.List;

public class BigFishDebtsListFragment extends BaseFragment implements RefreshLoadListView.OnRefreshListener, AdapterView.OnItemClickListener, DebtsManager.DebtsListListener {

    private RefreshLoadListView listView;
    public static final String ARG_ProductId = "ARG_PackageId";
    public static final String ARG_CategoryType = "ARG_CategoryType";
    private DebtsListAdapter adapter;
    /**
     * Hides the inherited UserManager field of the same name; in this class, manager is the
     * DebtsManager.
     */
    private DebtsManager manager;

    private int productId;
    private int categoryType;
    private TextView tip1;
    private TextView tip;
    private LinearLayout levels;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Both ids default to 0 when absent; only categoryType is sent with requests.
        productId = bundle.getInt(ARG_ProductId, 0);
        categoryType = bundle.getInt(ARG_CategoryType, 0);
        manager = new DebtsManager(getContext());
        adapter = new DebtsListAdapter(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_debts_list, container, false);
        listView = $(view, R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        // tip1, tip and levels start hidden; onDebtsListSuccess reveals tip and levels when grade
        // statistics come back.
        tip1 = $(view, R.id.tip1);
        tip1.setVisibility(View.GONE);
        tip = $(view, R.id.tip);
        tip.setVisibility(View.GONE);
        levels = $(view, R.id.levels);
        levels.setVisibility(View.GONE);
        return view;
    }

    /**
     * The page is set before the request so the callbacks know which page answered; page 1 later
     * clears the old rows.
     */
    private void userInvestingCategoryCredits(int page) {
        adapter.setPage(page);
        manager.userInvestingCategoryCredits(categoryType, page, this);

    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Runs once the view exists, because the callbacks touch listView and levels.
        userInvestingCategoryCredits(1);
    }

    @Override
    public void onDownPullRefresh(RefreshLoadListView v, BaseListPageAdapter adapter) {
        userInvestingCategoryCredits(1);
    }

    @Override
    public void onLoadingMore(RefreshLoadListView v, BaseListPageAdapter adapter) {
        // Asks for the page after the adapter's current one; for example, page 3 when page 2 is
        // showing.
        userInvestingCategoryCredits(adapter.getPage() + 1);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(getContext(), DebtsInfoActivity.class);
        // Navigates only when the item at this position is a bean; the ids travel as the packageId
        // and creditId extras.
        DebtsReceiverBean bean = (DebtsReceiverBean) parent.getItemAtPosition(position);
        if (bean != null) {
            intent.putExtra("packageId", bean.getProductId());
            intent.putExtra("creditId", bean.getCreditorRightId());
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.hold, R.anim.lefttoright);
        }
    }

    @Override
    public void onDebtsListSuccess(int totalPage, List<DebtsReceiverBean> debtsReceiverBeans, List<StatisReceiverBean> statisReceiverBeans) {
        // A first page replaces the list, and any later page is appended.
        if (adapter.getPage() == 1) {
            adapter.clearList();
        }
        adapter.addList(debtsReceiverBeans);
        adapter.setTotalPage(totalPage);
        // The last page or an empty result goes to onLoadCompile, otherwise onRefreshCompile; for
        // example, page 2 of 5 takes the second branch, while page 5 of 5 or totalPage 0 takes the
        // first.
        if (adapter.getPage() == adapter.getTotalPage() || totalPage == 0) {
            listView.onLoadCompile();
        } else {
            listView.onRefreshCompile();
        }

        // Level views are built only while levels is empty, so refreshes and later pages do not
        // add them twice; a null or empty statistics list leaves tip and levels hidden.
        if (levels.getChildCount() == 0 && statisReceiverBeans != null && statisReceiverBeans.size() != 0) {
            tip.setVisibility(View.VISIBLE);
            levels.setVisibility(View.VISIBLE);
            for (int i = 0; i < statisReceiverBeans.size(); i++) {
                StatisReceiverBean bean = statisReceiverBeans.get(i);
                String text = bean.getGradeDesc();
                String value = bean.getGradeRatio();
                int level = bean.getGradeValue();
                DebtsLevelView debtsLevelView = new DebtsLevelView(getContext());
                // Each level view gets layout weight 1, so the grades divide the spare space
                // equally.
                debtsLevelView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                debtsLevelView.setText(text);
                debtsLevelView.setValue(value);
                debtsLevelView.setLevel(level);
                levels.addView(debtsLevelView);
            }
        }

    }

    @Override
    public void onDebtsListFailed(HTTPResult.ResultType type, Exception e) {
        // Any failure, on any page, is shown through the list's error state; the page is taken back,
        // so the next load asks for it again.
        adapter.setPage(adapter.getPage() - 1);
        listView.onLoadError();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
