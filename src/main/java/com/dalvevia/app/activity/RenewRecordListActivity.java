/*
 * Shows the user's renewal records as a list that grows one server page at a time. Pages start at
 * 1. Each reply appends its records to renewRecords, stores totalPage, and switches the footer
 * between a load-more button and a no-more-data message. A further page is requested either by the
 * footer button after 2 seconds or by stopping a scroll at the end of the list after 300 ms.
 * isLoading keeps these two triggers from overlapping, and the inner adapter reads renewRecords
 * directly, so each change to that list is followed by notifyDataSetChanged.
 */
package com.dalvevia.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvevia.app.R;
import com.dalvevia.app.task.RequestGetNeedAuthTask;
import com.dalvevia.app.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 续签记录
 *
 */
public class RenewRecordListActivity extends AbstractAsyncActivity implements android.widget.AbsListView.OnScrollListener {
    /**
     * Holds every record loaded so far, in page order. It is only appended to and never cleared.
     */
    private List<JSONObject> renewRecords;
    private RenewRecordListViewAdapter renewRecordListViewAdapter;
    private View loadMoreView;
    private Button loadMoreBtn;
    private TextView tipsTextView;
    private Handler handler;
    /**
     * lastVisibleItem and totalItemCount are filled by onScroll and compared in
     * onScrollStateChanged; both count the footer row.
     */
    private int lastVisibleItem;
    private int totalItemCount;
    /**
     * The last page requested. It is set to 1 before the first load and raised by one just before
     * each later load.
     */
    private int currentPage = 0;
    /**
     * Page count from the last non-empty reply; it stays 0 until one arrives.
     */
    private int totalPage;
    /**
     * True while a page request is pending or queued; cleared at the end of onPostExecute.
     */
    private boolean isLoading;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renew_record_list);
        setCustomerTitle("续签记录", true);
        handler = new Handler();
        renewRecords = new ArrayList<JSONObject>();
        renewRecordListViewAdapter = new RenewRecordListViewAdapter(this);
        // Footer that holds both the load-more button and the tips text; after each load only one
        // of them is visible.
        loadMoreView = getLayoutInflater().inflate(R.layout.load_more_data, null);
        loadMoreBtn = (Button) loadMoreView.findViewById(R.id.load_more_btn);
        tipsTextView = (TextView) loadMoreView.findViewById(R.id.loading_tips);
        ListView renewRecordListView = (ListView)findViewById(R.id.renewrecord_listview);
        renewRecordListView.addFooterView(loadMoreView);//添加底部视图  必须在setAdapter前
        renewRecordListView.setAdapter(renewRecordListViewAdapter);

        renewRecordListView.setOnScrollListener(this);

        loadMoreBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                loadMoreBtn.setVisibility(View.GONE);
                tipsTextView.setText(R.string.loading_text);
                tipsTextView.setVisibility(View.VISIBLE);
                // set now, so a scroll to the end during the delay queues no second load
                isLoading = true;
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        currentPage = currentPage + 1;
                        loadMoreRenewRecords(currentPage);
                    }

                }, 2000);

            }
        });
        // The first page loads straight away, with no delay.
        currentPage = 1;
        loadMoreRenewRecords(currentPage);
    }

    private void loadMoreRenewRecords(final int page) {
        String renewRecordsUrl = getString(R.string.base_uri)
                + getString(R.string.renew_record_list_url) + page;
        // Set here as well, so a direct call such as the first load also blocks scroll-triggered
        // loads.
        isLoading = true;
        new RequestGetNeedAuthTask(this, renewRecordsUrl) {

            @Override
            protected void onPostExecute(final String response) {
                final JSONObject json = ViewUtil.string2JSON(response);
                // a failed request (an empty response) takes the page back and keeps totalPage,
                // so the next load asks for the page again
                if (TextUtils.isEmpty(response)) {
                    currentPage--;
                } else {
                    totalPage = json.optInt("totalPage");
                }
                // A missing or empty array adds nothing and skips the adapter refresh.
                JSONArray array = json.optJSONArray("renewRecords");
                if(array != null && array.length() > 0){
                    for (int i = 0; i < array.length(); i++) {
                        renewRecords.add(array.optJSONObject(i));
                    }
                    renewRecordListViewAdapter.notifyDataSetChanged();
                }
                // Example: with totalPage 3, pages 1 and 2 show the button and page 3 shows the
                // no-more-data text.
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
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Index one past the last visible row, so it equals totalItemCount once the footer is on
        // screen. Example: 10 records plus the footer make 11 items, and a first row of 5 with 6
        // rows visible gives 11.
        lastVisibleItem = firstVisibleItem + visibleItemCount;
        this.totalItemCount = totalItemCount;
    }
    @Override
    public void onScrollStateChanged(AbsListView listView, int scrollState) {

        // A load starts only when the scroll stops at the end, none is pending and pages remain.
        // The flag is set before the delay, so a second scroll stop cannot queue another load.
        if (lastVisibleItem == totalItemCount && scrollState == SCROLL_STATE_IDLE && !isLoading ) {
            if (currentPage < totalPage) {

                isLoading = true;
                loadMoreBtn.setVisibility(View.GONE);
                tipsTextView.setText(R.string.loading_text);
                tipsTextView.setVisibility(View.VISIBLE);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        currentPage = currentPage + 1;
                        loadMoreRenewRecords(currentPage);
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
     * Non-static, so it reads the activity's renewRecords. Positions map straight to list indexes,
     * and getItemId returns the position itself.
     */
    class RenewRecordListViewAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public RenewRecordListViewAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return renewRecords.size();
        }

        @Override
        public Object getItem(int position) {
            return renewRecords.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated without a parent only when no recycled view is given. Every field
            // is set again on each call, so a reused row never keeps the previous record's text.
            if (convertView == null) {
                convertView = inflater
                        .inflate(R.layout.renew_record_list_item, null);
            }
            JSONObject renew = renewRecords.get(position);

            TextView productNameTextView = (TextView) convertView
                    .findViewById(R.id.renewrecord_product_name_textview);
            productNameTextView.setText(renew.optString("productName"));

            // Rate, duration, money, start time and status are shown as the server sent them, with
            // no prefix or suffix added.
            TextView rateTextView = (TextView) convertView
                    .findViewById(R.id.renewrecord_product_rate_textview);
            rateTextView.setText(renew.optString("productRate"));


            TextView durationTextView = (TextView) convertView
                    .findViewById(R.id.renewrecord_product_duration_textview);
            durationTextView.setText(renew.optString("productDuration"));

            TextView principleTextView = (TextView) convertView
                    .findViewById(R.id.renewrecord_principle_textview);
            principleTextView.setText(renew.optString("money"));

            TextView startTimeTextView = (TextView) convertView
                    .findViewById(R.id.renewrecord_start_time_textview);
            startTimeTextView.setText(renew.optString("startTime"));

            TextView statusTextView = (TextView) convertView
                    .findViewById(R.id.renewrecord_status_textview);
            statusTextView.setText(renew.optString("status"));

            return convertView;
        }
    }

}
