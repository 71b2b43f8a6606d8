/*
 * An activity listing partner companies' credit figures for one product, fetched page by page as
 * JSON. The rows accumulate in companyCredits, which the inner adapter reads directly. The title
 * depends on the product type passed in the intent. Two triggers share currentPage, totalPage and
 * isLoading: the footer button posts a load after 2000 ms, and scrolling the footer into view
 * while idle posts one after 300 ms. Each load runs a RequestGetTask whose onPostExecute parses
 * the page, appends its rows, stores totalPage and switches the footer between the load-more
 * button and the no-more-data text.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvevia.app.R;
import com.dalvevia.app.task.RequestGetTask;
import com.dalvevia.app.util.AppUtil;
import com.dalvevia.app.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 合作公司页面
 * 
 */
public class P2pCompanyListActivity extends AbstractAsyncActivity implements
		AbsListView.OnScrollListener {
	/**
	 * Read from the "acct_product_type" extra; it picks the title and, together with productId,
	 * decides whether loadMoreCompanyCredits sends a request.
	 */
	private AppUtil.ProductType productType;
	private int productId;
	private View loadMoreView;
	private Button loadMoreBtn;
	private TextView tipsTextView;
	private Handler handler;
	private boolean isLoading;
	private int currentPage = 0;
	private int totalPage;
	/**
	 * Filled by onScroll and read by onScrollStateChanged to detect the footer row.
	 */
	private int lastVisibleItem, totalItemCount;
	/**
	 * Rows from every loaded page, appended in order and never cleared; getCount and getView read
	 * it directly.
	 */
	private List<JSONObject> companyCredits;
	private CompanyCreditListViewAdapter companyCreditListViewAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_p2pcompany_list);
		// 根据产品ID来获取数据
		Intent intent = getIntent();
		// productId is 0 when the "productId" extra is missing.
		this.productId = intent.getIntExtra("productId", 0);
		this.productType = (AppUtil.ProductType) intent
				.getSerializableExtra("acct_product_type");
		if (productType == AppUtil.ProductType.RAINBOWFISH) {
			// 彩虹鱼系列
			setCustomerTitle("合作机构", true);
		} else {
			setCustomerTitle("分散平台", true);
		}

		handler = new Handler();
		companyCredits = new ArrayList<JSONObject>();
		companyCreditListViewAdapter = new CompanyCreditListViewAdapter(
				P2pCompanyListActivity.this);
		loadMoreView = getLayoutInflater().inflate(R.layout.load_more_data,
				null);
		loadMoreBtn = (Button) loadMoreView.findViewById(R.id.load_more_btn);
		tipsTextView = (TextView) loadMoreView.findViewById(R.id.loading_tips);
		ListView companyCreditListView = (ListView) findViewById(R.id.creditp2pcompay_listview);
		companyCreditListView.addFooterView(loadMoreView);
		companyCreditListView.setAdapter(companyCreditListViewAdapter);
		companyCreditListView.setOnScrollListener(this);
		loadMoreBtn.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadMoreBtn.setVisibility(View.GONE);
				tipsTextView.setText(R.string.loading_text);
				tipsTextView.setVisibility(View.VISIBLE);
				// set now, so a scroll to the end during the delay queues no second load
				isLoading = true;
				// execute the task
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						currentPage++;
						loadMoreCompanyCredits(currentPage);
					}
				}, 2000);
			}
		});

		// The first page is requested at creation; the button and the scroll trigger then request
		// later pages.
		this.currentPage = 1;
		loadMoreCompanyCredits(currentPage);
	}

	private void loadMoreCompanyCredits(int page) {
		// Only the pair productId 0 with type RAINBOWFISH skips the request; e.g. id 0 with any
		// other type still requests page 0's URL segment ".../0/page".
		if (productId != 0 || productType != AppUtil.ProductType.RAINBOWFISH) {
			// The URL is base_uri, then product_p2pcompany_load_uri, then the product id, "/" and
			// the page, e.g. id 12 and page 2 give a URL ending in "12/2".
			StringBuilder sb = new StringBuilder();
			sb.append(getString(R.string.base_uri));
			sb.append(getString(R.string.product_p2pcompany_load_uri));
			sb.append(productId);
			sb.append("/");
			sb.append(page);
			String productCreditLoaderUrl = sb.toString();

			// Set before the task starts; onPostExecute clears it whatever the response.
			isLoading = true;
			new RequestGetTask(P2pCompanyListActivity.this,
					productCreditLoaderUrl) {

				@Override
				protected void onPostExecute(String response) {
					// An empty response (a failed request) leaves totalPage unchanged and takes the
					// page back, so the next load asks for it again. With the initial totalPage 0,
					// currentPage >= totalPage then shows "no more data".
					if (TextUtils.isEmpty(response)) {
						currentPage--;
					} else {
						JSONObject json = ViewUtil.string2JSON(response);
						// optInt gives 0 when "totalPage" is absent, which then counts as no
						// further pages.
						totalPage = json.optInt("totalPage");
						JSONArray array = json.optJSONArray("companyCredits");
						// A missing or empty "companyCredits" array leaves the list and adapter
						// untouched.
						if (array != null && array.length() > 0) {
							for (int i = 0; i < array.length(); i++) {
								companyCredits.add(array.optJSONObject(i));
							}
							companyCreditListViewAdapter.notifyDataSetChanged();
						}
					}

					// Example: with totalPage 4, the response for page 3 shows the button, and the
					// one for page 4 shows "no more data".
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
	}

	@Override
	public void onScroll(AbsListView listView, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		lastVisibleItem = firstVisibleItem + visibleItemCount;
		this.totalItemCount = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView listView, int scrollState) {
		// lastVisibleItem equals totalItemCount only when the footer row is visible and scrolling
		// has stopped.
		if (lastVisibleItem == totalItemCount
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// Example: with totalPage 3 and currentPage 3, nothing is loaded; with currentPage 1,
			// page 2 is requested after 300 ms.
			if (!isLoading && currentPage < totalPage) {
				isLoading = true;
				loadMoreBtn.setVisibility(View.GONE);
				tipsTextView.setText(R.string.loading_text);
				tipsTextView.setVisibility(View.VISIBLE);
				// execute the task
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						currentPage++;
						loadMoreCompanyCredits(currentPage);
					}
				}, 300);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Item ids are list positions; rows come from the outer companyCredits.
	 */
	class CompanyCreditListViewAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public CompanyCreditListViewAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {

			return companyCredits.size();
		}

		@Override
		public Object getItem(int position) {
			return companyCredits.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused when given, but their views are looked up again with findViewById on
			// every call.
			if (convertView == null) {
				convertView = inflater
						.inflate(R.layout.p2pcompany_list_item, null);
			}

			JSONObject companyCredit = companyCredits.get(position);

			TextView companyNameTextView = (TextView) convertView
					.findViewById(R.id.p2pcompany_name_textview);
			companyNameTextView.setText(companyCredit.optString("companyName"));

			TextView creditCountTextView = (TextView) convertView
					.findViewById(R.id.p2pcompany_credit_count_textview);
			// The row shows the resource prefix followed by creditCount; optString gives an empty
			// string when the field is absent.
			creditCountTextView.setText(String.format(
					"%s%s",
					convertView.getResources().getString(
							R.string.p2pcompany_credit_number_text),
					companyCredit.optString("creditCount")));

			TextView totalPrincipleTextView = (TextView) convertView
					.findViewById(R.id.p2pcompany_total_principle_textview);
			// totalPrinciple is shown after a "￥" sign, e.g. "5000" becomes "￥5000".
			totalPrincipleTextView.setText(String.format("￥%s",
					companyCredit.optString("totalPrinciple")));
			return convertView;
		}

	}
}
