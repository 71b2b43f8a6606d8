/*
 * Shows one type of transaction records, filtered by year-month, in a pull-to-refresh list that
 * also loads further pages. Each load goes through RecordManager, which reports back through this
 * fragment's listener methods. The adapter's page field holds the page last requested, and the
 * callbacks use it to choose between replacing and appending rows and to tell whether more pages
 * remain. The record type must be in the arguments under ARGUMENTS_NAME before onCreate runs.
 */
package com.dalvevia.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;

import com.dalvevia.app.R;
import com.dalvevia.app.activity.TransactionRecordDetailActivity;
import com.dalvevia.app.adapter.BaseListPageAdapter;
import com.dalvevia.app.adapter.TranRecordListViewAdapter;
import com.dalvevia.app.manager.RecordManager;
import com.dalvevia.app.receiverbean.TranRecordsReceiver;
import com.dalvevia.app.util.AppUtil;
import com.dalvevia.app.view.RefreshLoadListView;
import com.lorbevel.lib.http.HTTPResult;

import java.util.Calendar;
import java.util.List;

public class TransactionRecordListFragment extends Fragment implements AdapterView.OnItemClickListener, RefreshLoadListView.OnRefreshListener, RecordManager.LoadTranRecordsListener {
    public static final String ARGUMENTS_NAME = "args";
    private AppUtil.TransactionRecordType showTransactionRecordType;
    private TranRecordListViewAdapter adapter;
    private TextView monthSelector;
    private RefreshLoadListView listView;
    private RecordManager manager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, or this line throws.
        showTransactionRecordType = (AppUtil.TransactionRecordType) getArguments().getSerializable(ARGUMENTS_NAME);
        manager = new RecordManager(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.activity_transaction_record_list, container, false);

        listView = (RefreshLoadListView) view.findViewById(R.id.tran_record_list_view);
        adapter = new TranRecordListViewAdapter(getContext());
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);

        monthSelector = (TextView) view.findViewById(R.id.transaction_month_selector);
        // Runs before the first load because loadMoreTranRecords reads the selector's current text
        // as its month filter.
        initMonthSelector();
        loadMoreTranRecords(1);
        return view;
    }

    private void initMonthSelector() {
        final DatePicker datePicker = new DatePicker(getActivity(), DatePicker.Mode.YEAR_MONTH);
        int nowYear =Calendar.getInstance().get(Calendar.YEAR);
        datePicker.isNow(true);
        // Years from 2014 up to the current year can be picked.
        datePicker.setRange(2014, nowYear);
        //year,month为字符串类型
        datePicker.setOnDatePickListener(new DatePicker.OnYearMonthPickListener() {
            @Override
            public void onDatePicked(String year, String month) {
                // The selected text becomes the filter, and reloading from page 1 replaces the
                // previous month's rows.
                String selectedMonth = year + "-" + month;
                TransactionRecordListFragment.this.monthSelector.setText(selectedMonth);
                TransactionRecordListFragment.this.loadMoreTranRecords(1);
            }
        });

        monthSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePicker.show();
            }
        });
    }

    private void loadMoreTranRecords(int page) {
        String yearMonth = this.monthSelector.getText().toString();
        // "全部" (all) is sent as "0000-00"; any other text is sent exactly as shown.
        if(yearMonth.equals("全部")) {
            yearMonth = "0000-00";
        }
        // The page is stored before the request so the callbacks know which page answered.
        adapter.setPage(page);
        manager.loadTypeTranRecords(page, showTransactionRecordType, yearMonth, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(getContext(), TransactionRecordDetailActivity.class);
        // An id of 0 opens nothing.
        if(id != 0){
            intent.putExtra("tranRecordId", String.valueOf(id));
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.hold, R.anim.righttoleft);
        }
    }

    @Override
    public void onDownPullRefresh(RefreshLoadListView v, BaseListPageAdapter adapter) {
        loadMoreTranRecords(1);
    }

    @Override
    public void onLoadingMore(RefreshLoadListView v, BaseListPageAdapter adapter) {
        // Asks for the page after the one last requested.
        loadMoreTranRecords(adapter.getPage() + 1);
    }

    @Override
    public void onLoadTranRecordsSuccess(int totalPage, List<TranRecordsReceiver> tranRecords) {
        // Page 1 (a refresh or a new month) replaces the rows; later pages are appended.
        if(adapter.getPage() == 1){
            adapter.clearList();
        }
        adapter.addList(tranRecords);
        adapter.setTotalPage(totalPage);
        // For example, page 3 of 3, or a reply with no pages, ends loading through onLoadCompile;
        // any other page ends it through onRefreshCompile.
        if(adapter.getPage() == adapter.getTotalPage() || totalPage == 0){
            this.listView.onLoadCompile();
        }else{
            this.listView.onRefreshCompile();
        }
    }

    @Override
    public void onLoadTranRecordsFailed(HTTPResult.ResultType resultType, Exception e) {
        // the page asked for did not come: the next load asks for it again
        adapter.setPage(adapter.getPage() - 1);
        this.listView.onLoadError();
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
