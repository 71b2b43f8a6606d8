/*
 * A fragment that shows one product's SystemInvestment entries, page by page, in a
 * RefreshLoadListView, fetched through BigFishManager. The current page lives on the adapter.
 * systemInvestments records a page there and then requests it. Pull-down asks for page 1, and
 * load-more asks for the stored page plus one. The success callback clears the list for page 1,
 * appends the rows and tells the list view whether more pages remain; the failure callback steps
 * the page back. Tapping an entry that has a name and URL opens WebSiteContainerActivity.
 */
package com.dalvevia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dalvevia.app.R;
import com.dalvevia.app.adapter.BaseListPageAdapter;
import com.dalvevia.app.adapter.CreditListViewAdapter;
import com.dalvevia.app.fragment.BaseFragment;
import com.dalvevia.app.manager.BigFishManager;
import com.dalvevia.app.receiverbean.SystemInvestment;
import com.dalvevia.app.view.RefreshLoadListView;
import com.lorbevel.lib.http.HTTPResult;

import java.util.List;

public class OldBigFishDIYProductFragment extends BaseFragment implements
		RefreshLoadListView.OnRefreshListener, AdapterView.OnItemClickListener,
		BigFishManager.SystemInvestmentsListener {

	/** 自定义产品Id **/
	public static final String ARG_ProductId = "ARG_PackageId";
	private int productId;

	private BigFishManager manager;
	/** 旧系统 */
	private RefreshLoadListView listView;
	private CreditListViewAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manager = new BigFishManager(getContext());
		// The product id comes from the arguments, with 0 if absent; getArguments must not be null
		// here.
		productId = getArguments().getInt(ARG_ProductId, 0);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.old_big_fish_diy_product,
				container, false);
		listView = (RefreshLoadListView) $(view, R.id.listView);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		adapter = new CreditListViewAdapter(getContext());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);

		// 旧系统
		systemInvestments(1);
	}

	/** 老系统获取债权展示列表(分页) */
	private void systemInvestments(int page) {
		// The page is stored before the request so the callbacks can tell which page came back.
		adapter.setPage(page);
		manager.systemInvestments(productId, page, this);
	}

	@Override
	public void onDownPullRefresh(RefreshLoadListView v,
			BaseListPageAdapter adapter) {
		this.systemInvestments(1);
	}

	@Override
	public void onLoadingMore(RefreshLoadListView v, BaseListPageAdapter adapter) {
		this.systemInvestments(adapter.getPage() + 1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SystemInvestment bean = (SystemInvestment) parent
				.getItemAtPosition(position);
		if (bean != null) {
			String creditName = bean.getCreditName();
			String creditUrl = bean.getCreditUrl(); // 详情
			// Both name and URL must be non-empty; otherwise the tap does nothing.
			if (!TextUtils.isEmpty(creditName) && !TextUtils.isEmpty(creditUrl)) {
				Intent intent = new Intent(getContext(),
						WebSiteContainerActivity.class);
				intent.putExtra("title", creditName);
				intent.putExtra("url", creditUrl);
				startActivity(intent);
				// Applies slide animations to the transition into the opened activity.
				getActivity().overridePendingTransition(R.anim.righttoleft,
						R.anim.lefttoright);
			}

		}
	}

	@Override
	public void onLoadedInvestmentsSuccess(int totalPage,
			List<SystemInvestment> list) {
		// 第一页时清空列表
		if (adapter.getPage() == 1) {
			// Page 1 replaces the list, so a pull-down refresh drops rows from earlier pages.
			adapter.clearList();
		}
		adapter.addList(list);
		adapter.setTotalPage(totalPage);
		// 判断是否已是最后一页
		if (adapter.getPage() == adapter.getTotalPage() || totalPage == 0) {
			listView.onLoadCompile();
		} else {
			listView.onRefreshCompile();
		}
	}

	@Override
	public void onLoadedInvestmentsFailed(HTTPResult.ResultType resultType, Exception ex) {
		// the page asked for did not come: the next load asks for it again
		adapter.setPage(adapter.getPage() - 1);
		// If page 1 fails, the page becomes 0, so the next load-more asks for page 1.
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
