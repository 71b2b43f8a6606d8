/*
 * Shows a paged list of one product's credit records, fetched as JSON and appended page by page,
 * with a footer row that offers more pages or reports that there are none. onCreate requests page
 * 1. Later pages come from the footer button after a 2 second delay, or from the list coming to
 * rest at its end after 300 ms; both paths raise currentPage and call loadCredits. loadCredits
 * sets isLoading, and its result callback appends rows, updates totalPage and the footer, then
 * clears isLoading. The credits list backs the adapter, and tapping a row that has both a name and
 * a URL opens that URL in a web container.
 */
package com.dalvevia.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvevia.app.R;
import com.dalvevia.app.task.RequestGetTask;
import com.dalvevia.app.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 债权列表Activity
 */
public class ProductCreditListActivity extends AbstractAsyncActivity implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	/**
	 * Last page number requested; onCreate sets it to 1 before the first load, and a failed
	 * response moves it back by one.
	 */
	private int currentPage = 0;
	private Button loadMoreBtn;
	private View loadMoreView;
	private TextView tipsTextView;

	/**
	 * Only grows: each response's objects are appended in order, and the adapter reads rows from
	 * it by position.
	 */
	private List<JSONObject> credits;
	private ListView creditListView;
	private CreditListViewAdapter creditListViewAdapter;

	/**
	 * Stored by onScroll so that onScrollStateChanged can tell whether the last row, the footer,
	 * is on screen.
	 */
	private int lastVisibleItem;
	private int totalItemCount;

	private int productId;
	/**
	 * Stays 0 until the first successful response, so until then currentPage < totalPage is false
	 * and scrolling starts no load.
	 */
	private int totalPage;

	/**
	 * Set by both load paths before the delayed task runs and cleared only in the response
	 * callback, so at most one load is in progress at a time.
	 */
	private boolean isLoading;

	private Handler handler;

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_credit_list);

		Intent intent = getIntent();
		productId = intent.getIntExtra("productId", 0);

		setCustomerTitle("\u503a\u6743\u5217\u8868", true);

		credits = new ArrayList<JSONObject>();

		// The footer is inflated without a parent and added before setAdapter, so the list wraps
		// the adapter with it included.
		loadMoreView = getLayoutInflater().inflate(R.layout.load_more_data,
				null);
		loadMoreBtn = (Button) loadMoreView.findViewById(R.id.load_more_btn);
		tipsTextView = (TextView) loadMoreView.findViewById(R.id.loading_tips);

		creditListView = (ListView) findViewById(R.id.productcredit_list_view);
		creditListView.addFooterView(loadMoreView);
		creditListViewAdapter = new CreditListViewAdapter(this);
		creditListView.setAdapter(creditListViewAdapter);
		creditListView.setOnItemClickListener(this);
		creditListView.setOnScrollListener(this);

		handler = new Handler();
		loadMoreBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMoreBtn.setVisibility(View.GONE);
				tipsTextView.setText(R.string.loading_text);
				tipsTextView.setVisibility(View.VISIBLE);

				// The button path bumps currentPage only when the delayed task runs; isLoading is
				// set now, so a scroll-to-end during these two seconds posts no load of its own.
				isLoading = true;
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						currentPage = currentPage + 1;
						loadCredits(currentPage);
					}
				}, 2000);
			}
		});

		currentPage = 1;
		loadCredits(currentPage);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The footer row was added without data, so its position yields no JSONObject and the
		// instanceof check ignores clicks on it.
		Object object = creditListView.getItemAtPosition(position);
		if (object instanceof JSONObject) {
			String creditName = ((JSONObject) object).optString("creditName");
			String creditUrl = ((JSONObject) object).optString("creditUrl");
			if (!TextUtils.isEmpty(creditName)
					&& !TextUtils.isEmpty(creditUrl)) {
				Intent intent = new Intent(this, WebSiteContainerActivity.class);
				intent.putExtra("title", creditName);
				intent.putExtra("url", creditUrl);
				startActivity(intent);
				overridePendingTransition(R.anim.righttoleft,
						R.anim.lefttoright);
			}
		}
	}

	/**
	 * 加载债权数据
	 */
	private void loadCredits(int page) {
		isLoading = true;
		// For productId 7 and page 2 the address ends in "7/2/0" after the base and load paths.
		String productCreditLoaderUrl = getString(R.string.base_uri)
				+ getString(R.string.product_credit_load_uri) + productId
				+ "/" + page + "/0";
		new RequestGetTask(this, productCreditLoaderUrl) {
			@Override
			protected void onPostExecute(String result) {
				JSONObject resultJSON = ViewUtil.string2JSON(result);
				// A failed request (an empty result) takes the page back and keeps totalPage, so
				// the next load asks for the page again. A missing totalPage reads as 0, which
				// makes currentPage >= totalPage true and shows the no-more-data text.
				if (TextUtils.isEmpty(result)) {
					currentPage--;
				} else {
					totalPage = resultJSON.optInt("totalPage");
				}
				// A missing or empty credits array leaves the list unchanged and skips the adapter
				// refresh.
				JSONArray jsonArray = resultJSON.optJSONArray("credits");
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						credits.add(jsonArray.optJSONObject(i));
					}
					creditListViewAdapter.notifyDataSetChanged();
				}
				// With totalPage 3, currentPage 3 shows the no-more-data text and currentPage 2
				// shows the load button again.
				if (currentPage >= totalPage) {
					loadMoreBtn.setVisibility(View.GONE);
					tipsTextView.setText(R.string.no_more_data_text);
					tipsTextView.setVisibility(View.VISIBLE);
				} else {
					loadMoreBtn.setVisibility(View.VISIBLE);
					tipsTextView.setVisibility(View.GONE);
				}
				isLoading = false;
			}
		}.execute();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, firstVisibleItem 5 plus visibleItemCount 4 gives 9; when that equals
		// totalItemCount, which counts the footer, the bottom of the list is visible.
		lastVisibleItem = firstVisibleItem + visibleItemCount;
		this.totalItemCount = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Runs only when scrolling stops at the end with no load in progress, so a fling through
		// the end does not trigger a request.
		if (lastVisibleItem == totalItemCount
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& !isLoading) {
			// The page is not raised here but in the delayed task, after the footer has already
			// switched to the loading text.
			if (currentPage < totalPage) {
				isLoading = true;
				loadMoreBtn.setVisibility(View.GONE);
				tipsTextView.setText(R.string.loading_text);
				tipsTextView.setVisibility(View.VISIBLE);

				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						currentPage = currentPage + 1;
						loadCredits(currentPage);
					}
				}, 300);
			}
		}
	}

	/**
	 * 债权信息ListView适配器
	 */
	@SuppressLint("InflateParams")
	public class CreditListViewAdapter extends BaseAdapter {

		/**
		 * Rows come from product_credit_list_item, which is inflated only when the list has no
		 * recycled view to reuse.
		 */
		LayoutInflater inflater;

		CreditListViewAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Counts only data rows; the list view adds the footer row itself.
			return credits.size();
		}

		@Override
		public Object getItem(int position) {
			return credits.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.product_credit_list_item, null);
			}

			// Every row reads creditName, creditRate and creditMoney with optString, so a missing
			// key shows an empty string.
			JSONObject sysInvestment = credits.get(position);
			// 债权名称
			TextView productCreditNameText = (TextView)convertView.findViewById(R.id.productcredit_name_textview);
			productCreditNameText.setText(sysInvestment.optString("creditName"));
			// 债权利率
			((TextView) convertView.findViewById(R.id.productcredit_rate_textview))
					.setText(sysInvestment.optString("creditRate"));
			// 债权金额
			((TextView) convertView.findViewById(R.id.productcredit_money_textview))
					.setText(sysInvestment.optString("creditMoney"));
			// 风险率
			((TextView) convertView.findViewById(R.id.productcredit_danger_rate_textview)).setText("1.00");

			return convertView;
		}
	}

	/**
	 * Adds nothing to the base class lifecycle.
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
