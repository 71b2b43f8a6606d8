/*
 * Lists the user's little-fish interest records for a chosen month, page by page. onCreate sets up
 * the list with a load-more footer and requests page 1. Further pages come from tapping the footer
 * button or from letting the list come to rest at its end; both bump currentPage after a delay and
 * call loadMoreInterestFlows. Each response appends its rows to interestFlows, which the inner
 * adapter reads directly, and sets totalPage, which decides whether the footer offers more or says
 * there is none. Picking a month resets the list and starts again from page 1, and isLoading keeps
 * the two load triggers from overlapping.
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

public class MineLittleFishInterestListActivity extends AbstractAsyncActivity implements AbsListView.OnScrollListener {
    /**
     * Set to 1 before the first request. Each delayed load increments it before asking, so it
     * names the page being requested or the last one received.
     */
    private int currentPage = 0;
    private Handler handler;
    private boolean isLoading;
    private List<JSONObject> interestFlows;
    private InterestFlowListViewAdapter interestFlowListViewAdapter;
    private View loadMoreView;
    private Button loadMoreBtn;
    private TextView tipsTextView;
    private TextView monthSelector;
    /**
     * 0 until the first response, so the scroll trigger, which needs currentPage below totalPage,
     * stays off until then.
     */
    private int totalPage;
    private String selectedMonth;
    private int lastVisibleItem;
    private int totalItemCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_littlefish_interest_list);
        setCustomerTitle("小金鱼收益明细", true);
        handler = new Handler();
        interestFlows = new ArrayList<JSONObject>();
        interestFlowListViewAdapter = new InterestFlowListViewAdapter(this);
        // Inflated without a parent and added as a footer, so it scrolls after the last row and
        // counts in the list's item total.
        loadMoreView = getLayoutInflater().inflate(R.layout.load_more_data, null);
        loadMoreBtn = (Button) loadMoreView.findViewById(R.id.load_more_btn);
        tipsTextView = (TextView) loadMoreView.findViewById(R.id.loading_tips);
        ListView interestListView = (ListView) findViewById(R.id.mine_littlefish_interest_list_view);
        // Added before setAdapter, which older Android versions require for footers.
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
                // After 2000 ms the next page is requested; the tip shown above stays up until the
                // response updates the footer.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page number is incremented only after the delay.
                        currentPage++;
                        loadMoreInterestFlows(currentPage);
                    }
                }, 2000);
            }
        });
        monthSelector = (TextView) findViewById(R.id.interest_month_selector);
        initMonthSelector();
        currentPage = 1;
        loadMoreInterestFlows(currentPage);
    }

    private void initMonthSelector() {
        final DatePicker datePicker = new DatePicker(this, DatePicker.Mode.YEAR_MONTH);
        int nowYear = Calendar.getInstance().get(Calendar.YEAR);
        datePicker.isNow(true);
        // Years from 2014 to the current one can be picked.
        datePicker.setRange(2014, nowYear);
        datePicker.setOnDatePickListener(new DatePicker.OnYearMonthPickListener() {
            public void onDatePicked(String year, String month) {
                selectedMonth = year + "-" + month;
                monthSelector.setText(selectedMonth);
                // Clears the old month's rows before page 1 of the new month loads, because the
                // response handler only appends rows; a load still waiting to start is dropped.
                handler.removeCallbacksAndMessages(null);
                interestFlows.clear();
                interestFlowListViewAdapter.notifyDataSetChanged();
                currentPage = 1;
                loadMoreInterestFlows(currentPage);
            }
        });
        Calendar calendar = Calendar.getInstance();
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        selectedMonth = calendar.get(Calendar.YEAR) + "-"
                + (currentMonth < 10 ? "0" + currentMonth : currentMonth);
        // Requests send "0000-00" until a month is picked, replacing the value computed just
        // above; the label keeps whatever the layout shows.
        selectedMonth = "0000-00";
        monthSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePicker.show();
            }
        });
    }

    private void loadMoreInterestFlows(final int page) {
        String interestFlowsUrl = getString(R.string.base_uri)
                + getString(R.string.user_interest_flow_load_url);
        // Set again here because onCreate and the month picker call this directly, without the
        // triggers that set it first.
        isLoading = true;
        // The month is captured now so the response can be matched against the selection at the
        // time it arrives.
        final String month = selectedMonth;
        new RequestPostNeedAuthTask(this, interestFlowsUrl, new String[] { "yearMonth", "page" }) {
            @Override
            protected void onPostExecute(String data) {
                // an answer for a month or a page no longer asked for is dropped
                if (!month.equals(selectedMonth) || page != currentPage) {
                    return;
                }
                // a failed request takes the page back, so the next load asks for it again
                if (TextUtils.isEmpty(data)) {
                    currentPage--;
                } else {
                    JSONObject dataJsonObject = ViewUtil.string2JSON(data);
                    // optInt gives 0 when totalPage is missing, which makes the check below report
                    // no more data.
                    totalPage = dataJsonObject.optInt("totalPage");
                    JSONArray jsonArray = dataJsonObject.optJSONArray("interests");
                    // An empty or missing interests array adds nothing and skips the adapter
                    // refresh.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            interestFlows.add(jsonArray.optJSONObject(i));
                        }
                        interestFlowListViewAdapter.notifyDataSetChanged();
                    }
                }
                // Example: with totalPage 3, after page 2 the footer offers the button again.
                // After page 3 it shows the no-more-data tip, and the scroll trigger stops.
                if (currentPage >= totalPage) {
                    loadMoreBtn.setVisibility(View.GONE);
                    tipsTextView.setText(R.string.no_more_data_text);
                    tipsTextView.setVisibility(View.VISIBLE);
                } else {
                    loadMoreBtn.setVisibility(View.VISIBLE);
                    tipsTextView.setVisibility(View.GONE);
                }
                // Cleared only on a response for the current month and page; a dropped response
                // leaves it as the newer request set it.
                isLoading = false;
            }
        }.execute(month, String.valueOf(page));
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemNum) {
        // The count includes the footer, so lastVisibleItem equals totalItemCount exactly when the
        // footer is on screen, e.g. first 5 with 6 visible out of 11 items.
        lastVisibleItem = firstVisibleItem + visibleItemCount;
        this.totalItemCount = totalItemNum;
    }

    public void onScrollStateChanged(AbsListView view, int status) {
        // Fires only when scrolling stops at the end, no load is running and pages remain; after
        // 300 ms it then requests currentPage + 1.
        if (lastVisibleItem == totalItemCount && status == SCROLL_STATE_IDLE && !isLoading
                && currentPage < totalPage) {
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

    /**
     * Reads interestFlows directly, so callers must call notifyDataSetChanged after changing that
     * list, as the loader and the month picker do.
     */
    class InterestFlowListViewAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public InterestFlowListViewAdapter(Context context) {
            inflater = LayoutInflater.from(context);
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
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused, and a recycled view has every field rewritten below, so no old row
            // text is left.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.mine_littlefish_interest_list_item, null);
            }
            JSONObject interestJsonObject = interestFlows.get(position);
            TextView interestTimeTextView = (TextView) convertView.findViewById(R.id.mine_littlefish_interest_time_textview);
            interestTimeTextView.setText(interestJsonObject.optString("createTime"));
            TextView interestPrincipleTextView = (TextView) convertView.findViewById(R.id.mine_littlefish_interest_principle_textview);
            // Amounts are shown as ￥ plus the raw server string plus a suffix string resource; a
            // missing key gives an empty amount.
            interestPrincipleTextView.setText("￥"
                    + interestJsonObject.optString("principle")
                    + convertView.getResources().getString(R.string.mine_littlefish_interest_principle_text));
            TextView interestRateTextView = (TextView) convertView.findViewById(R.id.mine_littlefish_interest_rate_textview);
            interestRateTextView.setText(interestJsonObject.optString("rate")
                    + "%"
                    + convertView.getResources().getString(R.string.mine_littlefish_interest_rate_text));
            TextView interestInterestTextView = (TextView) convertView.findViewById(R.id.mine_littlefish_interest_interest_textview);
            interestInterestTextView.setText("￥"
                    + interestJsonObject.optString("interest")
                    + convertView.getResources().getString(R.string.mine_littlefish_interest_interest_text));
            return convertView;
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
