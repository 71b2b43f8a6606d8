/*
 * Shows a paged list of investment records of one status, filtered by month, and handles the
 * actions on each record. onCreate reads the status and builds the adapter and the two managers.
 * The first load, pull-to-refresh, load-more and the month picker all go through
 * loadInvestRecords, and the results come back through the InvestManager callbacks. The adapter's
 * page number is state the whole list flow shares: it is set before each request and read again
 * when the result comes back. Redeeming runs in order: confirmation data, then a RedeemDialog,
 * then a submit behind a progress dialog, then the success or failure callback.
 */
package com.dalvevia.app.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;

import com.dalvevia.app.R;
import com.dalvevia.app.activity.DebtsListActivity;
import com.dalvevia.app.activity.RenewDetailActivity;
import com.dalvevia.app.activity.WebActivity;
import com.dalvevia.app.adapter.BaseListPageAdapter;
import com.dalvevia.app.adapter.InvestRecordListViewAdapter;
import com.dalvevia.app.bean.WebParam;
import com.dalvevia.app.dialog.RedeemDialog;
import com.dalvevia.app.manager.DebtsManager;
import com.dalvevia.app.manager.InvestManager;
import com.dalvevia.app.parambean.YearMonthPageParam;
import com.dalvevia.app.receiverbean.MapReceiver;
import com.dalvevia.app.receiverbean.RecordsBean;
import com.dalvevia.app.util.AppUtil;
import com.dalvevia.app.util.T;
import com.dalvevia.app.view.RefreshLoadListView;
import com.lorbevel.lib.http.HTTPResult;

import java.util.Calendar;
import java.util.List;

/**
 * Acts as the listener for the list view, the adapter's row buttons, the redeem dialog and three
 * DebtsManager flows, and passes itself as this to each of them.
 */
public class InvestRecordListFragment extends Fragment implements RefreshLoadListView.OnRefreshListener,
        InvestManager.LoadInvestRecordListener,InvestRecordListViewAdapter.InvestRecordListener,
        RedeemDialog.RedeemListener,DebtsManager.RedeemDetailsListener,DebtsManager.RedeemConfirmListener,DebtsManager.RedeemListener{
    /**
     * The arguments Bundle must hold a serializable AppUtil.InvestRecordStatus under this key,
     * because onCreate casts it and loadInvestRecords calls getValue() on it with no null check.
     */
    public static final String ARGUMENTS_NAME = "args";

    private RefreshLoadListView listView;
    /**
     * Request code that renewed() passes when it starts RenewDetailActivity.
     */
    private static final int RENEW_DETAIL_REQUEST = 465;

    //投资记录月份选择
    private TextView investRecordMonthSelector;

    private InvestRecordListViewAdapter adapter;
    private InvestManager manager;
    //需要显示的投资记录列表状态
    private AppUtil.InvestRecordStatus showInvestRecordStatus;

    private DebtsManager debtsManager;
    private RedeemDialog redeemDialog;
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showInvestRecordStatus = (AppUtil.InvestRecordStatus) getArguments().getSerializable(ARGUMENTS_NAME);
        adapter = new InvestRecordListViewAdapter(getContext(),this);
        manager = new InvestManager(getContext());
        debtsManager = new DebtsManager(getContext());
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_invest_record_list, container, false);
        initView(view);
        return view;
    }


    /**
     * 这里是fragment开始的入口
     * @param view
     * @param savedInstanceState
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load asks for page 1 of every month; "0000-00" is also the value that
        // loadInvestRecords puts in place of "全部".
        loadInvestRecords("0000-00", 1);
    }

    /**
     * The TextView text goes through here unchanged, so it must be either "全部" or a year-month
     * string built by the picker.
     */
    private void loadInvestRecords(String selectedMonth, int page) {
        //全部投资记录的标记
        if (selectedMonth.equals("全部"))
            selectedMonth = "0000-00";

        YearMonthPageParam param = new YearMonthPageParam(this.getContext());
        param.setPage(page);
        // The adapter keeps the requested page so the callbacks can read it back: page 1 clears
        // the list, a failure steps it back, and load-more adds one to it.
        adapter.setPage(page);
        param.setYearMonth(selectedMonth);
        param.setStatus(showInvestRecordStatus.getValue());
        manager.investRecordList(param, this);
    }

    //初始化界面的各个控件
    private void initView(View view) {
        listView = (RefreshLoadListView) view.findViewById(R.id.invest_record_list_view);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        investRecordMonthSelector = (TextView) view.findViewById(R.id.invest_record_month_selector);
        initMonthSelector();
    }

    //初始化月份选取器
    private void initMonthSelector() {
        // The picker is created once and kept by the click listener, so it keeps its state between
        // openings.
        final DatePicker datePicker = new DatePicker(getActivity(), DatePicker.Mode.YEAR_MONTH);

        int nowYear=Calendar.getInstance().get(Calendar.YEAR);

        datePicker.isNow(true);
        // Only years from 2014 through the current calendar year can be picked.
        datePicker.setRange(2014, nowYear);

        datePicker.setOnDatePickListener(new DatePicker.OnYearMonthPickListener() {
            @Override
            public void onDatePicked(String year, String month) {
                // The picker's year and month strings are joined with a hyphen and written into
                // the selector, and refresh and load-more later read the filter back from that
                // text.
                String selectedMonth = year + "-" + month;
                investRecordMonthSelector.setText(selectedMonth);
                loadInvestRecords(selectedMonth, 1);
            }
        });
        investRecordMonthSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    datePicker.show();

            }
        });
    }

    //投资记录列表加载数据成功
    @Override
    public void onLoadInvestRecordListSuccess(int totalPage, List<RecordsBean> records) {
        // Page 1 means a fresh load (first load, refresh or new month), so the old rows are
        // replaced; later pages are appended.
        if (adapter.getPage() == 1){
            adapter.clearList();
        }
        adapter.addList(records);
        adapter.setTotalPage(totalPage);
        // With totalPage 3, page 1 calls onRefreshCompile so more can load, while page 3 calls
        // onLoadCompile; totalPage 0, meaning no records, also ends with onLoadCompile.
        if (adapter.getPage() != adapter.getTotalPage() && totalPage != 0) {
            listView.onRefreshCompile();
        } else {
            listView.onLoadCompile();
        }
    }

    //投资记录列表加载数据失败
    @Override
    public void onLoadInvestRecordListFailed(HTTPResult.ResultType resultType, Exception e) {
        // the page asked for did not come: the next load asks for it again
        adapter.setPage(adapter.getPage() - 1);
        listView.onLoadError();
    }

    //下拉刷新
    @Override
    public void onDownPullRefresh(RefreshLoadListView v, BaseListPageAdapter adapter) {
        // Refresh starts again at page 1 and keeps the month currently shown in the selector.
        loadInvestRecords(investRecordMonthSelector.getText().toString(), 1);
    }

    //加载下一页
    @Override
    public void onLoadingMore(RefreshLoadListView v, BaseListPageAdapter adapter) {
        // The page to request comes from the list's adapter argument plus one, e.g. page 2 already
        // shown asks for page 3.
        loadInvestRecords(investRecordMonthSelector.getText().toString(), adapter.getPage() + 1);
    }

    //点击转让按钮后的操作
    @Override
    public void redeem(RecordsBean bean) {
        //先请求转让确认信息，若成功则弹出转让确认框
        debtsManager.redeemConfirm(bean,this);
    }

    @Override
    public void contract(String contractUrl) {
        // Opens the contract URL in WebActivity, passed as a WebParam under the key
        // "WebActivityParam".
        Intent intent = new Intent();
        intent.setClass(this.getContext(), WebActivity.class);
        WebParam param = new WebParam();
        param.setUrl(contractUrl);
        param.setTitle("查看合同");
        intent.putExtra("WebActivityParam", param);
        startActivity(intent);
    }

    @Override
    public void renewed(int position, final RecordsBean bean) {
        Intent intent = new Intent();
        intent.setClass(getContext(),RenewDetailActivity.class);
        // Only the record id is passed; onActivityResult matches the returned id against the list
        // rows.
        intent.putExtra("investRecordId",bean.getId());
        startActivityForResult(intent,RENEW_DETAIL_REQUEST);
        getActivity().overridePendingTransition(R.anim.righttoleft,R.anim.hold);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // The returned "result" extra holds the id of the renewed record; if the extra is
            // missing, the value is -1.
            int id = data.getIntExtra("result", -1);
            // Scans the adapter positions for the matching record and hides its renew button
            // directly on the row view, converting the position to a child index by subtracting
            // the first visible position.
            for (int i = 0; i < listView.getCount(); i++) {
                RecordsBean bean = (RecordsBean) listView.getItemAtPosition(i);
                // Positions that hold no RecordsBean are skipped.
                if (bean == null)
                    continue;

                if (id == bean.getId()) {
                    TextView renewedButton = (TextView) listView.getChildAt(i - listView.getFirstVisiblePosition())
                            .findViewById(R.id.renewedButton);
                    renewedButton.setVisibility(View.GONE);
                    return;
                }
            }
        }
    }

    @Override
    public void onRedeemConfirmSuccess(RecordsBean bean, String message, List<MapReceiver> list) {
        // The dialog keeps the bean so that onRedeem gets the same record back, and it is stored
        // in the field so onRedeemSuccess and onDestroyView can dismiss it.
        RedeemDialog.Builder builder = new RedeemDialog.Builder(this.getContext(), RedeemDialog.TYPE.REDEEM);
        redeemDialog = builder.setMapList(list)
                .setListener(InvestRecordListFragment.this)
                .setMessage(message)
                .setBean(bean)
                .create();
        redeemDialog.show();

    }

    @Override
    public void onRedeemConfirmFailed(String message, HTTPResult.ResultType resultType, Exception e) {
        T.showShort(this.getContext(), message);
    }

    @Override
    public void onLoadRedeemDetailsSuccess(int investId, String message, List<MapReceiver> list) {
        // The details dialog shows only the returned map list, with no message and no bean.
        RedeemDialog.Builder builder = new RedeemDialog.Builder(this.getContext(), RedeemDialog.TYPE.REDEEM_DETAILS);
        redeemDialog = builder.setMapList(list)
                .setListener(this)
                .create();
        redeemDialog.show();
    }

    @Override
    public void onLoadRedeemDetailsFailed(String message, HTTPResult.ResultType resultType, Exception e) {
        listView.onLoadError();

        // An empty server message is replaced by a fixed fallback text.
        if (TextUtils.isEmpty(message))
            T.showShort(this.getContext(), "获取数据失败，请稍后再试");
        else
            T.showShort(this.getContext(), message);
    }
    /**
     * Creates one progress dialog the first time and reuses it; it cannot be cancelled, so it
     * stays up until a redeem callback dismisses it.
     */
    public void showProgressDialog(CharSequence message)
    {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this.getContext());
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        progressDialog.setMessage(message);
        progressDialog.show();
    }
    /**
     * Does nothing if no progress dialog has been created.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null)
        {
            progressDialog.dismiss();
        }
    }
    @Override
    public void onRedeem(RecordsBean bean) {
        // The progress dialog goes up before the request; onRedeemSuccess and onRedeemFailed both
        // dismiss it.
        showProgressDialog("操作正在进行...");
        debtsManager.redeem(bean, this);
    }
    @Override
    public void onDestroyView(){
        // Both dialogs are dismissed and set to null so they don't outlive the view;
        // showProgressDialog makes a new one if a redeem starts later.
        super.onDestroyView();
        if(redeemDialog!=null){
            redeemDialog.dismiss();
            redeemDialog = null;
        }
        if(progressDialog!=null){
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    @Override
    public void redeemDetails(RecordsBean bean) {
        // Only the record id is sent, and the result arrives in onLoadRedeemDetailsSuccess or
        // onLoadRedeemDetailsFailed.
        debtsManager.redeemDetails(bean.getId(), this);
    }

    @Override
    public void showCRList(RecordsBean bean) {
        Intent intent = new Intent();
        // Opens the debts list for this record, passing the DebtsList query type, the product id
        // and the investment id.
        intent.putExtra("ARG_QueryType", DebtsListActivity.QueryType.DebtsList);
        intent.putExtra("ProductId", bean.getProductId());
        intent.putExtra("ARG_InvestId", bean.getId());
        intent.setClass(this.getContext(), DebtsListActivity.class);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.righttoleft, R.anim.lefttoright);
    }


    @Override
    public void onRedeemSuccess(RecordsBean recordsBean, String message) {
        // Finds the redeemed record among the list rows the same way onActivityResult does, and
        // lets the adapter update the bean and the row's flag text; it stops at the first match.
        int id = recordsBean.getId();
        for (int i = 0; i < listView.getCount(); i++) {
            RecordsBean bean = (RecordsBean) listView.getItemAtPosition(i);
            if (bean == null)
                continue;
            if (id == bean.getId()) {
                TextView flagTextView = (TextView) listView.getChildAt(i - listView.getFirstVisiblePosition())
                        .findViewById(R.id.investrecord_flag_textview);
                adapter.setRedeemSuccess(recordsBean, flagTextView);
                break;

            }
        }
        dismissProgressDialog();
        // This closes the confirmation dialog opened in onRedeemConfirmSuccess once the redeem has
        // gone through, unless the view (and the dialog with it) has gone meanwhile.
        if (redeemDialog != null) {
            redeemDialog.dismiss();
        }

        // Unlike the failure path, a success with an empty message shows no toast.
        if(!TextUtils.isEmpty(message))
        {
            T.showShort(this.getContext(), message);
        }
    }

    @Override
    public void onRedeemFailed(String message, HTTPResult.ResultType resultType, Exception e) {
        dismissProgressDialog();
        // Same fallback text as the other failure callbacks when the message is empty.
        if (TextUtils.isEmpty(message))
            T.showShort(this.getContext(), "获取数据失败，请稍后再试");
        else
            T.showShort(this.getContext(), message);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }
}
