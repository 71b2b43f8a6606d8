/*
 * Lists transferees for one product and credit in a pull-to-refresh, load-more list. The product
 * and credit ids come from intent extras and are sent with each page request to
 * TransfereeListManager, which reports back through the success and failure callbacks. The
 * adapter's page field records which page is in flight, so the callbacks know whether to replace
 * or extend the list.
 */
package com.dalvevia.app.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dalvevia.app.R;
import com.dalvevia.app.adapter.BaseListPageAdapter;
import com.dalvevia.app.adapter.TransfereeListAdapter;
import com.dalvevia.app.manager.TransfereeListManager;
import com.dalvevia.app.receiverbean.InvestdistrRecord;
import com.dalvevia.app.view.RefreshLoadListView;
import com.lorbevel.lib.http.HTTPResult;

import java.util.List;

/**
 * 受让人列表界面
 */
public class TransfereeListActivity extends AbstractAsyncActivity
        implements RefreshLoadListView.OnRefreshListener, TransfereeListManager.LoadTransfereeListListener {

    /**
     * Intent extra keys that callers must use; ids absent from the intent default to 0.
     */
    public static final String ARG_CreditId = "ARG_CreditId";
    public static final String ARG_ProductId = "ARG_ProductId";
    private RefreshLoadListView listView;
    private TransfereeListAdapter adapter;
    private TransfereeListManager manager;
    private int creditId;
    private int productId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transferee_list);
        setCustomerTitle("受让人列表", true);
        Intent intent = getIntent();
        manager = new TransfereeListManager(this);
        productId =intent.getIntExtra(ARG_ProductId,0);
        creditId =intent.getIntExtra(ARG_CreditId,0);
        listView = (RefreshLoadListView) $(R.id.listView);
        adapter = new TransfereeListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        // The first load starts at page 1, which clears any existing rows when it succeeds.
        loadTransfereeList(1);
    }

    /**
     * The page is stored on the adapter before the request, because the callbacks read it back to
     * decide how to merge the result.
     */
    private void loadTransfereeList(int page){
        adapter.setPage(page);
        manager.transfereeList(productId,creditId,page,this);
    }

    @Override
    public void onDownPullRefresh(RefreshLoadListView v, BaseListPageAdapter adapter) {
        loadTransfereeList(1);
    }

    @Override
    public void onLoadingMore(RefreshLoadListView v, BaseListPageAdapter adapter) {
        // Load-more asks for the page after the last one requested.
        loadTransfereeList(adapter.getPage()+1);
    }

    @Override
    public void onLoadTransfereeListSuccess(int totalPage, List<InvestdistrRecord> list) {
        // A page-1 result replaces the list, so a pull-to-refresh never duplicates rows.
        if(adapter.getPage()==1){
            adapter.clearList();
        }
        adapter.setTotalPage(totalPage);
        adapter.addList(list);
        // Loading stops when the current page reaches the reported total, or when the total is 0
        // (no data); otherwise the list stays ready to load more.
        if( adapter.getPage() == adapter.getTotalPage()||totalPage==0){
            listView.onLoadCompile();
        }else {
            listView.onRefreshCompile();
        }
    }

    @Override
    public void onLoadTransfereeListFailed(HTTPResult.ResultType resultType, Exception exception) {
        // The adapter's page had already been advanced: it is taken back, so the next load asks
        // for the failed page again (page 1 after a failed refresh, which replaces the list).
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
