/*
 * Shows a paged list of records for one chosen month, fetched through MoreFishInterestsListManager
 * and added into MoreFishInterestsListAdapter. Every load goes through loadMoreFishInterests,
 * which stores the requested page on the adapter before the request. The success and error
 * callbacks read that page back to decide whether to replace or append and whether more pages
 * remain. The month comes from the text of monthSelector, which the date picker writes, so
 * pull-to-refresh and load-more keep the month last picked.
 */
package com.dalvevia.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;

import com.dalvevia.app.R;
import com.dalvevia.app.adapter.BaseListPageAdapter;
import com.dalvevia.app.adapter.MoreFishInterestsListAdapter;
import com.dalvevia.app.manager.MoreFishInterestsListManager;
import com.dalvevia.app.parambean.MoreFishInterestsParam;
import com.dalvevia.app.receiverbean.MoreFishInterestsListReceiver;
import com.dalvevia.app.view.RefreshLoadListView;
import com.lorbevel.lib.http.HTTPResult;

import java.util.Calendar;

public class MoreFishInterestsListActivity extends AbstractAsyncActivity
        implements MoreFishInterestsListManager.MoreFishInterestListener,
        RefreshLoadListView.OnRefreshListener {

    private MoreFishInterestsListManager manager;
    private RefreshLoadListView listView;
    private MoreFishInterestsListAdapter adapter;
    private TextView monthSelector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_fish_interests_list);
        setCustomerTitle("鱼多多还款明细", true);
        initView();
        // The first load asks for page 1 with "0000-00", the same value sent whenever the selector
        // shows 全部.
        loadMoreFishInterests("0000-00", 1);
    }

    private void loadMoreFishInterests(String selectedMonth, int page) {
        String yearMonth = selectedMonth.equals("全部") ? "0000-00" : selectedMonth;
        // One manager is created on the first load and reused by every later one.
        manager = (manager == null) ? new MoreFishInterestsListManager(this) : manager;
        MoreFishInterestsParam param = new MoreFishInterestsParam(this);
        // Set before the request so onLoadedInterestSuccess knows whether to clear the list (page
        // 1) or append to it.
        adapter.setPage(page);
        param.setPage(page);
        param.setYearMonth(yearMonth);
        manager.loadMoreFishInterests(param, this);
    }

    @Override
    public void onLoadedInterestSuccess(MoreFishInterestsListReceiver receiver) {

        // Page 1 replaces the list, so a refresh or a new month does not pile onto the old rows.
        if(adapter.getPage() == 1) {
            adapter.clearList();
        }
        adapter.addList(receiver.getInfo());
        adapter.setTotalPage(receiver.getTotalPage());

        // Example: with totalPage 3, page 3 calls onLoadCompile while page 2 calls
        // onRefreshCompile; a reply with totalPage 0 also takes the onLoadCompile branch.
        if(adapter.getPage() == adapter.getTotalPage() || receiver.getTotalPage() == 0) {
            listView.onLoadCompile();
        }else {
            listView.onRefreshCompile();
        }
    }

    @Override
    public void onLoadedInterestError(HTTPResult.ResultType resultType, Exception e) {
        // the page asked for did not come: the next load asks for it again
        adapter.setPage(adapter.getPage() - 1);
        // After a failed page-1 load the page sits at 0, so the next load-more asks for page 1,
        // which clears the list before adding.
        listView.onLoadError();
    }

    @Override
    public void onDownPullRefresh(RefreshLoadListView v, BaseListPageAdapter adapter) {
        String selectedMonth = monthSelector.getText().toString();
        loadMoreFishInterests(selectedMonth, 1);
    }

    @Override
    public void onLoadingMore(RefreshLoadListView v, BaseListPageAdapter adapter) {
        String selectedMonth = monthSelector.getText().toString();
        // The page is read from the adapter the list view passes in, which shadows the field of
        // the same name.
        loadMoreFishInterests(selectedMonth, (adapter.getPage() + 1));
    }

    private void initView() {
        monthSelector = $(R.id.monthSelector);
        adapter = new MoreFishInterestsListAdapter(this);
        listView = $(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        initMonthSelector();
    }

    private void initMonthSelector() {
        final DatePicker datePicker = new DatePicker(this, DatePicker.Mode.YEAR_MONTH);
        int nowYear = Calendar.getInstance().get(Calendar.YEAR);
        datePicker.isNow(true);
        // Years offered run from 2014 up to the current calendar year.
        datePicker.setRange(2014, nowYear);
        datePicker.setOnDatePickListener(new DatePicker.OnYearMonthPickListener() {
            @Override
            public void onDatePicked(String year, String month) {
                // The picked month is written into monthSelector first, because refresh and
                // load-more read it back from there.
                String selectedMonth = year + "-" + month;
                monthSelector.setText(selectedMonth);
                loadMoreFishInterests(selectedMonth, 1);
            }
        });

        monthSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePicker.show();
            }
        });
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
