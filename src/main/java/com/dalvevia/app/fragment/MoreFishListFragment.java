/*
 * Shows one paged list of more-fish products for the sort option passed in its arguments, and
 * opens the purchase screen for the chosen item. onAttach creates the adapter and the manager,
 * onCreate reads the sort option, and onCreateView binds the list and asks for page 1, so those
 * steps must run in that order. The adapter holds the current page number: each request stores it
 * before sending, and the MoreFishManager callbacks compare against it or step it back by one. A
 * pull-down asks for page 1 and load-more asks for the next page.
 */
package com.dalvevia.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvevia.app.R;
import com.dalvevia.app.activity.BuyMoreFishActivity;
import com.dalvevia.app.adapter.BaseListPageAdapter;
import com.dalvevia.app.adapter.MoreFishListAdapter;
import com.dalvevia.app.manager.MoreFishManager;
import com.dalvevia.app.parambean.MoreFishHTTPParam;
import com.dalvevia.app.receiverbean.MapReceiver;
import com.dalvevia.app.receiverbean.MoreFishBean;
import com.dalvevia.app.receiverbean.MoreFishListsBean;
import com.dalvevia.app.view.RefreshLoadListView;
import com.lorbevel.lib.http.HTTPResult;

public class MoreFishListFragment extends Fragment implements MoreFishListAdapter.BuyMoreFishListener, MoreFishManager.LoadMoreFishListener, RefreshLoadListView.OnRefreshListener{
    /**
     * The arguments must hold a MapReceiver under this key, because onCreate reads it without a
     * null check.
     */
    public static final String ARGUMENTS_NAME = "args";
    /**排序方式*/
    private MapReceiver sortType;
    /**列表控件*/
    private RefreshLoadListView listView;
    /**适配器*/
    private MoreFishListAdapter adapter;
    private MoreFishManager manager;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sortType = (MapReceiver) getArguments().getSerializable(ARGUMENTS_NAME);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_more_fish_list, container, false);

        listView = (RefreshLoadListView) view.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);

        moreFishLists(1);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void moreFishLists(int page){
        //封装下载参数
        MoreFishHTTPParam param = new MoreFishHTTPParam();
        param.setPage(page);
        adapter.setPage(page);
        // The sort option's value is sent as the sale-time parameter.
        param.setSaleTime(sortType.getValue());
        //发起请求
        manager.moreFishLists(param,this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        adapter = new MoreFishListAdapter(getContext(),this);
        manager = new MoreFishManager(getContext());
    }

    @Override
    public void buy(View view, MoreFishBean bean) {
        //跳转到购买更多鱼界面
        Intent intent = new Intent();
        // The chosen MoreFishBean travels as the "args" extra, and the screen change uses the hold
        // and lefttoright animations.
        intent.setClass(getActivity() , BuyMoreFishActivity.class);
        intent.putExtra("args",bean);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.hold,R.anim.lefttoright);
    }

    @Override
    public void onLoadedMoreFishListSuccess(HTTPResult.ResultType resultType, MoreFishListsBean results) {
        // With no data, loading is marked finished and the current items stay, even after a
        // pull-down for page 1.
        if(results.getTotalPage()==0 || results.getInfo().isEmpty()){
            //没有数据
            listView.onLoadCompile();
            return ;
        }
        // Page 1 replaces the list; later pages append.
        if(adapter.getPage()==1){
            adapter.clearList();
        }
        adapter.addList(results.getInfo());
        adapter.setTotalPage(results.getTotalPage());
        // Example: with 3 total pages, pages 1 and 2 end with onRefreshCompile, and page 3 ends
        // with onLoadCompile, which finishes the list.
        if(adapter.getPage()==adapter.getTotalPage()){
            listView.onLoadCompile();
        }else{
            listView.onRefreshCompile();
        }
    }

    @Override
    public void onLoadedMoreFishListFailed(HTTPResult.ResultType resultType, MoreFishListsBean results) {
        // the page asked for did not come: the next load asks for it again
        adapter.setPage(adapter.getPage() - 1);
        listView.onLoadError();
    }

    @Override
    public void onLoadedMoreFishListError(HTTPResult.ResultType resultType, Exception e) {
        // An exception is handled the same way as a failed response.
        adapter.setPage(adapter.getPage() - 1);
        listView.onLoadError();
    }

    @Override
    public void onDownPullRefresh(RefreshLoadListView view, BaseListPageAdapter adapter) {
        moreFishLists(1);
    }

    @Override
    public void onLoadingMore(RefreshLoadListView view, BaseListPageAdapter adapter) {
        // Reads the page from the adapter the list passes in and asks for the one after it.
        moreFishLists(adapter.getPage()+1);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
