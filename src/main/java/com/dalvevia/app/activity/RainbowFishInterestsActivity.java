/*
 * Shows a paged list of interest records for a chosen year-month, fetched from the server one page
 * at a time and rendered by the inner adapter from the shared interestFlows list. onCreate adds a
 * footer holding a load-more button and a tips line, then requests page 1. Later pages come either
 * from the button or from scrolling to the end and stopping; both post a delayed task on the
 * shared handler that raises currentPage and then calls loadMoreInterestFlows. Picking a month
 * clears the list and restarts at page 1. Together, currentPage, totalPage and isLoading decide
 * whether another page may be requested and what the footer shows.
 */
package com.dalvevia.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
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

import cn.qqtheme.framework.picker.DatePicker;

import com.dalvevia.app.R;
import com.dalvevia.app.task.RequestPostNeedAuthTask;
import com.dalvevia.app.util.ViewUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RainbowFishInterestsActivity extends AbstractAsyncActivity implements AbsListView.OnScrollListener {

	private TextView monthSelector;
	private ListView interestListView;
	private InterestFlowListViewAdapter interestFlowListViewAdapter;
	private List<JSONObject> interestFlows;

	private Button loadMoreBtn;
	private TextView tipsTextView;

	/**
	 * Written by onScroll and read by onScrollStateChanged; the two values are equal when the
	 * footer row is on screen, e.g. first 10 plus 5 visible gives 15, which equals a total of 15.
	 */
	private int lastVisibleItem;
	private int totalItemCount;

	private Handler handler;
	private View loadMoreView;

	/**
	 * Page most recently requested; totalPage stays 0 until a response arrives, so scroll loads
	 * are blocked until then.
	 */
	private int currentPage = 0;
	private int totalPage;
	private boolean isLoading;
	/**
	 * Holds the year-month text from the picker; it is null until a month is picked, and page 1 is
	 * first requested with that null value.
	 */
	private String selectedMonth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_rainbowfish_interest_list);
		setCustomerTitle("彩虹鱼收益明细", true);

		handler = new Handler();
		interestFlows = new ArrayList<JSONObject>();
		interestFlowListViewAdapter = new InterestFlowListViewAdapter(this);

		loadMoreView = getLayoutInflater().inflate(R.layout.load_more_data, null);
		loadMoreBtn = (Button) loadMoreView.findViewById(R.id.load_more_btn);
		tipsTextView = (TextView) loadMoreView.findViewById(R.id.loading_tips);

		interestListView = (ListView) findViewById(R.id.mine_rainbowfish_interest_list_view);
		interestListView.addFooterView(loadMoreView);
		interestListView.setAdapter(interestFlowListViewAdapter);
		interestListView.setOnScrollListener(this);

		loadMoreBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadMoreBtn.setVisibility(View.GONE);
				tipsTextView.setText(R.string.loading_text);
				tipsTextView.setVisibility(View.VISIBLE);
				// Set now, so a scroll to the end during the delay queues no second load.
				isLoading = true;
				// The page number is raised only when this task runs, after a 2000 ms delay.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						currentPage++;
						loadMoreInterestFlows(currentPage);
					}
				}, 2000);
			}
		});

		monthSelector = (TextView) findViewById(R.id.interest_month_selector);
		initMonthSelector();

		// The first page is requested at once, with no delay.
		currentPage = 1;
		loadMoreInterestFlows(currentPage);

	}

	private void initMonthSelector() {
		final DatePicker datePicker = new DatePicker(this, DatePicker.Mode.YEAR_MONTH);
		int nowYear = Calendar.getInstance().get(Calendar.YEAR);
		datePicker.isNow(true);
		// Years offered run from 2014 to the current year.
		datePicker.setRange(2014, nowYear);
		datePicker.setOnDatePickListener(new DatePicker.OnYearMonthPickListener() {
			@Override
			public void onDatePicked(String year, String month) {
				// Joins the year and month strings exactly as the picker passes them.
				selectedMonth = year + "-" + month;
				monthSelector.setText(selectedMonth);
				// Old rows are dropped and the adapter notified before page 1 of the new month is
				// requested, and a load still waiting to start is dropped, so pages of two months
				// never mix in the list.
				handler.removeCallbacksAndMessages(null);
				interestFlows.clear();
				interestFlowListViewAdapter.notifyDataSetChanged();
				currentPage = 1;
				loadMoreInterestFlows(currentPage);
			}
		});
		monthSelector.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				datePicker.show();
			}
		});

	}

	private void loadMoreInterestFlows(final int nextPage) {
		String interestFlowsUrl = getString(R.string.base_uri) + getString(R.string.loadRainBowInterests_url);
		isLoading = true;
		// Captured at request time so the response can be matched against the month selected when
		// it arrives.
		final String month = selectedMonth;
		new RequestPostNeedAuthTask(this, interestFlowsUrl, new String[] { "yearMonth", "page" }) {
			@Override
			protected void onPostExecute(String jsonString) {
				// an answer for a month or a page no longer asked for is dropped
				if (!TextUtils.equals(month, selectedMonth) || nextPage != currentPage) {
					return;
				}
				// An empty response (a failed request) adds nothing, leaves totalPage unchanged
				// and takes the page back, but the footer state below is still recomputed.
				if (TextUtils.isEmpty(jsonString)) {
					// Example: if page 3 fails, currentPage goes back to 2, so the next scroll or
					// tap asks for page 3 again.
					currentPage--;
				} else {
					JSONObject json = ViewUtil.string2JSON(jsonString);
					// A missing totalPage reads as 0, which makes the check below show the
					// no-more-data text.
					totalPage = json.optInt("totalPage");
					JSONArray interestArray = json.optJSONArray("interests");
					if (interestArray != null && interestArray.length() > 0) {
						for (int i = 0; i < interestArray.length(); i++) {
							interestFlows.add(interestArray.optJSONObject(i));
						}
						interestFlowListViewAdapter.notifyDataSetChanged();
					}
				}
				// Example: with totalPage 3, page 3 shows the no-more-data text, while page 2
				// shows the load-more button again.
				if (currentPage >= totalPage) {
					loadMoreBtn.setVisibility(View.GONE);
					tipsTextView.setText(R.string.no_more_data_text);
					tipsTextView.setVisibility(View.VISIBLE);
				} else {
					loadMoreBtn.setVisibility(View.VISIBLE);
					tipsTextView.setVisibility(View.GONE);
				}
				// isLoading is cleared only here, so a dropped stale answer leaves it to the newer
				// request's answer.
				isLoading = false;
			}
		}.execute(new String[] { month, String.valueOf(nextPage) });
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		lastVisibleItem = firstVisibleItem + visibleItemCount;
		this.totalItemCount = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads only when the list has stopped at its end and no request is pending or queued.
		if (lastVisibleItem == totalItemCount && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !isLoading) {
			if (currentPage < totalPage) {
				// Set before the 300 ms delay so that further idle events at the end queue no
				// second load.
				isLoading = true;
				loadMoreBtn.setVisibility(View.GONE);
				tipsTextView.setText(R.string.loading_text);
				tipsTextView.setVisibility(View.VISIBLE);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						currentPage++;
						loadMoreInterestFlows(currentPage);
					}
				}, 300);
			}
		}
	}

	/**
	 * Reads the activity's interestFlows directly, so every change to that list must be followed
	 * by notifyDataSetChanged.
	 */
	class InterestFlowListViewAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public InterestFlowListViewAdapter(Context ctx) {
			this.inflater = LayoutInflater.from(ctx);
		}

		@Override
		public int getCount() {
			return interestFlows.size();
		}

		@Override
		public Object getItem(int position) {
			return interestFlows.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row position is used as the id, since the records carry no id used here.
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// New rows keep their four text views in a ViewHolder stored as the view's tag, and
			// recycled rows take them back from the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.mine_rainbowfish_interest_list_item, null);
				viewHolder.interestPrincipleTextView = (TextView) convertView
						.findViewById(R.id.mine_rainbowfish_interest_principle_textview);
				viewHolder.interestTimeTextView = (TextView) convertView
						.findViewById(R.id.mine_rainbowfish_interest_time_textview);
				viewHolder.interestRateTextView = (TextView) convertView
						.findViewById(R.id.mine_rainbowfish_interest_rate_textview);
				viewHolder.interestInterestTextView = (TextView) convertView
						.findViewById(R.id.mine_rainbowfish_interest_interest_textview);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
				// Recycled rows are blanked before they are filled with the new record's values.
				clearHolder(viewHolder);
			}
			JSONObject interestFlow = interestFlows.get(position);
			viewHolder.interestTimeTextView.setText(interestFlow.optString("createTime"));
			// Each amount is shown as the currency sign, then the record's value, then a suffix
			// from the string resources; a missing key gives an empty value.
			viewHolder.interestPrincipleTextView.setText("￥" + interestFlow.optString("principle")
					+ convertView.getResources().getString(R.string.mine_rainbowfish_interest_principle_text));
			viewHolder.interestRateTextView.setText(interestFlow.optString("rate") + "%"
					+ convertView.getResources().getString(R.string.mine_rainbowfish_interest_rate_text));
			viewHolder.interestInterestTextView.setText("￥" + interestFlow.optString("interest")
					+ convertView.getResources().getString(R.string.mine_rainbowfish_interest_interest_text));
			return convertView;
		}

		private void clearHolder(ViewHolder holder) {
			holder.interestTimeTextView.setText(null);
			holder.interestPrincipleTextView.setText(null);
			holder.interestRateTextView.setText(null);
			holder.interestInterestTextView.setText(null);
		}

		class ViewHolder {
			TextView interestTimeTextView;
			TextView interestPrincipleTextView;
			TextView interestRateTextView;
			TextView interestInterestTextView;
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

}
