/*
 * An activity showing a notice list. In onCreate, initView finds the ListView and adds the
 * load-more footer, the adapter is attached, and loadData fills the adapter with ten NoticeBean
 * entries built in place.
 */
package com.dalvevia.app.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvevia.app.R;
import com.dalvevia.app.adapter.NoticeListAdapter;
import com.dalvevia.app.bean.NoticeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知列表
 * 
 */
public class NoticeListActivity extends AbstractAsyncActivity {

	/**
	 * 通知列表
	 */
	private ListView noticeListView;
	/**
	 * 适配器
	 */
	private NoticeListAdapter adapter;

	private Button loadMoreBtn;
	private TextView tipsTextView;
	private View loadMoreView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);
		// initView must run before setAdapter, since it assigns noticeListView and adds the footer
		// ahead of the adapter.
		initView();
		adapter = new NoticeListAdapter(NoticeListActivity.this);
		noticeListView.setAdapter(adapter);
		loadData();
	}

	protected void loadData() {
		List<NoticeBean> beans = new ArrayList<NoticeBean>();
		// The entries get ids 1 to 10, and their title, note and time each end with that same
		// number.
		for (int i = 0; i < 10; i++) {
			NoticeBean bean = new NoticeBean();
			bean.setId(i + 1);
			bean.setNote("中国人民银行支付清算系统维护公告" + (i + 1));
			bean.setTitle("系统公告" + (i + 1));
			String time = "2015/10/27" + (i + 1);
			bean.setTime(time);
			beans.add(bean);
		}
		// The list is replaced as a whole and then redrawn.
		adapter.setList(beans);
		adapter.notifyDataSetChanged();
	}

	protected void initView() {
		noticeListView = (ListView) $(R.id.noticeListView);
		loadMoreView = LayoutInflater.from(this).inflate(
				R.layout.load_more_data, null);
		loadMoreBtn = (Button) loadMoreView.findViewById(R.id.load_more_btn);

		tipsTextView = (TextView) loadMoreView.findViewById(R.id.loading_tips);
		noticeListView.addFooterView(loadMoreView);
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
