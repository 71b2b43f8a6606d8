/*
 * Lists the user's referral records for a chosen month, page by page, and offers a dialog that
 * leads to InviteFriendActivity. Requests go through MyTuiguangManager via loadMyTuiGuangRecords,
 * which reads the month from monthSelector and stores the requested page on the adapter. The
 * success and failure callbacks use that page to clear or append, and to roll it back after an
 * error. The title's right-hand text opens a BTYAlertDialog showing the message passed in the
 * INVITE_FRIEND_MSG extra. Its two buttons share the alertDialog field with the listeners declared
 * at the end of the class.
 */
package com.dalvevia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;

import com.dalvevia.app.BTYAlertDialog;
import com.dalvevia.app.R;
import com.dalvevia.app.adapter.BaseListPageAdapter;
import com.dalvevia.app.adapter.MyTuiGungListAdapter;
import com.dalvevia.app.bean.MyTuiguangBean;
import com.dalvevia.app.manager.MyTuiguangManager;
import com.dalvevia.app.view.RefreshLoadListView;
import com.lorbevel.lib.http.HTTPResult;

import java.util.Calendar;
import java.util.List;

public class MyTuiGuangRecordsActivity extends AbstractAsyncActivity
        implements MyTuiguangManager.LoadTuiGuangRecordsListener,
        RefreshLoadListView.OnRefreshListener{

    /**
     * Intent extra key for the text shown in the dialog; whoever starts this activity puts the
     * message under this name.
     */
    public static final String INVITE_FRIEND_MSG = "inviteFriendMsg";
    private MyTuiguangManager manager;

    private RefreshLoadListView listView;
    private MyTuiGungListAdapter adapter;
    private TextView monthSelector;
    private String inviteFriendMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_tui_guang_records);
        setCustomerTitle(getString(R.string.tuiguang_list_text), true);
        // Null when the extra is absent; the click handler checks for an empty or null value
        // before showing anything.
        inviteFriendMsg = getIntent().getStringExtra(INVITE_FRIEND_MSG);
        initView();
        // The manager is created after initView, so the first load is left to onPostCreate, which
        // runs once onCreate has finished.
        manager = (manager == null) ? new MyTuiguangManager(this) : manager;
    }

    private void initView() {

        TextView rightTextView = getTitleRightTextView();
        rightTextView.setText(Html.fromHtml("<font color='#ff6600' class='font-weight:120'>推荐有奖</font>"));
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each click and kept in alertDialog so both button
                // listeners can dismiss the one now showing.
                BTYAlertDialog.Builder builder = new BTYAlertDialog.Builder(v.getContext());
                builder.setNegativeButton(negativeListener);
                builder.setPositiveButton(positiveListener);
                alertDialog = builder.create();
                TextView text = (TextView) alertDialog.findViewById(R.id.alertdialog_content_textview);

                // With no message the dialog is built but never shown, so the click has no visible
                // effect.
                if(!TextUtils.isEmpty(inviteFriendMsg)) {
                    text.setText(inviteFriendMsg);
                    text.setAlpha(0.8F);
                    text.setLineSpacing(1F, 1.2F);
                    text.setTextSize(16);

                    TextView okBtn = (TextView)alertDialog.findViewById(R.id.alertdialog_confirm_textview);
                    TextView cancelBtn = (TextView)alertDialog.findViewById(R.id.alertdialog_cancel_textview);

                    // Which listener each button runs is set by the builder above; these lines
                    // only change the visible labels.
                    cancelBtn.setText("确定");
                    okBtn.setText("立刻分享");
                    alertDialog.show();
                }
            }
        });
        listView = (RefreshLoadListView) $(R.id.myTuiguangList);
        monthSelector = (TextView) $(R.id.myTuiguangListRecordMonthSelector);
        adapter = (adapter == null) ? new MyTuiGungListAdapter(this) : adapter;
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        initMonthSelector();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Both the adapter and the manager exist by now, and the first request needs both.
        loadMyTuiGuangRecords(1);
    }

    private void loadMyTuiGuangRecords(int page) {
        // The month text is taken from the selector on every call, so refresh and load-more keep
        // the month last picked.
        String selectedMonth = monthSelector.getText().toString();
        if(selectedMonth.equals("全部")) {
            selectedMonth = "0000-00";
        }
        // The requested page is stored on the adapter before the request. The callback uses it to
        // decide between clearing and appending; a failure takes it back.
        adapter.setPage(page);
        manager.loadMyTuiGuangRecords(selectedMonth, page, this);
    }

    private void initMonthSelector() {
        final DatePicker datePicker = new DatePicker(this, DatePicker.Mode.YEAR_MONTH);
        int nowYear = Calendar.getInstance().get(Calendar.YEAR);
        datePicker.isNow(true);
        datePicker.setRange(2014, nowYear);
        datePicker.setOnDatePickListener(new DatePicker.OnYearMonthPickListener() {
            @Override
            public void onDatePicked(String year, String month) {
                String selectedMonth = year + "-" + month;
                monthSelector.setText(selectedMonth);
                loadMyTuiGuangRecords(1);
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
    public void onLoadTuiGuangRecordSuccess(int totalPage, List<MyTuiguangBean> records) {

        // Page 1 clears the old rows first; later pages append.
        if (adapter.getPage() == 1) {
            adapter.clearList();
        }
        adapter.addList(records);
        adapter.setTotalPage(totalPage);

        // Example: with totalPage 4, page 4 calls onLoadCompile and page 2 calls onRefreshCompile;
        // totalPage 0 also ends in onLoadCompile.
        if (adapter.getPage() == adapter.getTotalPage() || totalPage == 0) {
            listView.onLoadCompile();
        } else {
            listView.onRefreshCompile();
        }
    }

    @Override
    public void onLoadTuiGuangRecordFailed(HTTPResult.ResultType resultType, Exception e) {
        // the page asked for did not come: the next load asks for it again
        adapter.setPage(adapter.getPage() - 1);
        // After a failed page-1 load the page sits at 0, so the next load-more asks for page 1,
        // which clears the list before adding.
        listView.onLoadError();
    }

    @Override
    public void onDownPullRefresh(RefreshLoadListView v, BaseListPageAdapter adapter) {
        loadMyTuiGuangRecords(1);
    }

    @Override
    public void onLoadingMore(RefreshLoadListView v, BaseListPageAdapter adapter) {
        // The adapter here is the parameter from the list view, which shadows the field.
        loadMyTuiGuangRecords(adapter.getPage() + 1);
    }


    /**
     * Replaced on every click of the title text and null until the first click; both listeners
     * below act on whichever dialog it holds.
     */
    private BTYAlertDialog alertDialog = null;
    private View.OnClickListener negativeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The null and showing checks stop a click from acting on a dialog that was never
            // built or is already closed.
            if(alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        }
    };

    private View.OnClickListener positiveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            // Closes the dialog first, then opens InviteFriendActivity using the righttoleft and
            // lefttoright animation pair.
            Intent intent = new Intent(MyTuiGuangRecordsActivity.this, InviteFriendActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.righttoleft, R.anim.lefttoright);
        }
    };


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
