/*
 * Lists the user's red packets page by page in a pull-to-refresh list, and lets the user claim one
 * from the title's right button. RedPackageManager runs the page loads and the claims and reports
 * back through the listener methods here. The adapter stores the current page and the total page
 * count, which decide whether the list is finished. A successful claim reloads from page 1.
 */
package com.dalvevia.app.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalvevia.app.R;
import com.dalvevia.app.adapter.BaseListPageAdapter;
import com.dalvevia.app.adapter.RedPackageListViewAdapter;
import com.dalvevia.app.manager.RedPackageManager;
import com.dalvevia.app.parambean.RedPackageBean;
import com.dalvevia.app.receiverbean.SimpleReceiver;
import com.dalvevia.app.view.RefreshLoadListView;
import com.lorbevel.lib.http.HTTPResult;

import java.util.List;

public class RedPackageListActivity extends AbstractAsyncActivity implements RedPackageManager.RedPackageListener,
        View.OnClickListener, RefreshLoadListView.OnRefreshListener, RedPackageManager.LoadRedPackageListener {

    private RefreshLoadListView listView;
    private TextView barRightTextView;
    private RedPackageListViewAdapter adapter;
    private RedPackageManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_red_package_list);

        setCustomerTitle("我的红包", true);

        manager = new RedPackageManager(this);
        adapter = new RedPackageListViewAdapter(this);

        barRightTextView = getTitleRightTextView();
        barRightTextView.setTextSize(14);
        barRightTextView.setTextColor(Color.parseColor("#ff5900"));
        barRightTextView.setText("领取红包");
        barRightTextView.setOnClickListener(this);

        adapter = new RedPackageListViewAdapter(this);
        listView = (RefreshLoadListView) $(R.id.red_package_list_view);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);

        loadMoreRedPackages(1);
    }

    /**
     * The adapter's page is set before the request, so the success and failure callbacks can read
     * which page was asked for.
     */
    private void loadMoreRedPackages(int page) {
        adapter.setPage(page);
        manager.loadRedPackages(page, this);
    }

    @Override
    public void onClick(View v) {
        if (v == barRightTextView)
            manager.receiveRedPackage(this);
    }

    @Override
    public void receiveRedPackageSuccess(SimpleReceiver.SimpleResult result, String msg) {
        showToast(msg);
        loadMoreRedPackages(1);
    }

    @Override
    public void receiveRedPackageFailed(SimpleReceiver.SimpleResult result, String msg) {
        showToast(msg);
    }

    @Override
    public void receiveRedPackageError(Exception e) {
        showToast("网络连接失败，请稍后再试");
    }

    @Override
    public void onDownPullRefresh(RefreshLoadListView v, BaseListPageAdapter adapter) {
        loadMoreRedPackages(1);
    }

    @Override
    public void onLoadingMore(RefreshLoadListView v, BaseListPageAdapter adapter) {
        // Asks for the page after the adapter's current one; onLoadRedPackageFailed winds it back
        // if the load fails.
        loadMoreRedPackages(adapter.getPage() + 1);
    }

    @Override
    public void onLoadRedPackageSuccess(int totalPage, List<RedPackageBean> redPackages) {
        // Page 1 replaces the list, as after a pull refresh or a claim; later pages are appended.
        if (adapter.getPage() == 1)
            adapter.clearList();

        adapter.addList(redPackages);
        adapter.setTotalPage(totalPage);

        // When the last page has come, for example page 3 of 3, or there are no pages at all, the
        // list is told loading is done; otherwise it is left ready for more.
        if (adapter.getPage() == adapter.getTotalPage() || totalPage == 0)
            listView.onLoadCompile();
        else
            listView.onRefreshCompile();
    }

    @Override
    public void onLoadRedPackageFailed(HTTPResult.ResultType result, Exception e) {
        // the page asked for did not come: the next load asks for it again
        adapter.setPage(adapter.getPage() - 1);
        listView.onLoadError();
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
