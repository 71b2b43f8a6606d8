/*
 * Shows the user's redeem records page by page in a ListView with a footer for loading more. Each
 * page comes from an authenticated GET whose URL ends in the page number. Its records are appended
 * to redeemRecordList, which the inner adapter reads directly, and its totalPage decides whether
 * the footer offers a button or says there is no more data. A footer tap shows a loading text and
 * loads the next page after a two-second delay.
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
 * 回款明细
 *
 */
public class RedeemRecordListActivity extends AbstractAsyncActivity {

    private RedeemRecordListViewAdapter redeemListViewAdapter;
    /**
     * Grows with each loaded page and is never cleared; the adapter shows the records in the order
     * they were added.
     */
    List<JSONObject> redeemRecordList = new ArrayList<JSONObject>();
    /**
     * Last page asked for, starting at 1; it moves forward on a footer tap and back after a failed
     * request.
     */
    private int currentPage;
    /**
     * Page count from the last successful response; it is 0 until one arrives.
     */
    private int totalPage;
    private Handler handler;
    private View loadMoreView;
    private Button loadMoreBtn;
    private TextView tipsTextView;

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem_record_list);
        setCustomerTitle(getString(R.string.redeem_record_list_text), true);

        // The footer holds the load-more button and a tips text, and only one of the two is shown
        // at a time.
        loadMoreView = getLayoutInflater().inflate(R.layout.load_more_data, null);
        loadMoreBtn = (Button) loadMoreView.findViewById(R.id.load_more_btn);
        tipsTextView = (TextView) loadMoreView.findViewById(R.id.loading_tips);
        handler = new Handler();
        ListView redeemRecordListView = (ListView) findViewById(R.id.redeem_record_list_view);
        redeemRecordListView.addFooterView(loadMoreView);
        redeemListViewAdapter = new RedeemRecordListViewAdapter(this);
        redeemRecordListView.setAdapter(redeemListViewAdapter);
        loadMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the button at once keeps it from being tapped again while the delayed
                // load is pending.
                loadMoreBtn.setVisibility(View.GONE);
                tipsTextView.setText(R.string.loading_text);
                tipsTextView.setVisibility(View.VISIBLE);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page is advanced before the request; a failed request winds it
                        // back.
                        currentPage = currentPage + 1;
                        loadMoreRedeemRecords(currentPage);
                    }
                }, 2 * 1000);
            }
        });
        currentPage = 1;
        loadMoreRedeemRecords(currentPage);
    }

    private void loadMoreRedeemRecords(int page) {
        // For example, page 2 gives base_uri, then redeem_record_list_uri, then 2.
        String redeemRecordsUrl = getString(R.string.base_uri) + getString(R.string.redeem_record_list_uri) + page;
        new RequestGetNeedAuthTask(this, redeemRecordsUrl) {
            @Override
            protected void onPostExecute(String result) {
                JSONObject jsonObject = ViewUtil.string2JSON(result);
                // A failed request (an empty result) takes the page back and keeps totalPage, so
                // the next load asks for the page again. A missing "totalPage" reads as 0, so
                // currentPage >= totalPage holds and the footer shows "no more data".
                if (TextUtils.isEmpty(result)) {
                    currentPage--;
                } else {
                    totalPage = jsonObject.optInt("totalPage");
                }
                JSONArray redeemRecords = jsonObject.optJSONArray("redeemRecords");
                // A null or empty records array adds nothing and skips the redraw.
                if (null != redeemRecords && redeemRecords.length() > 0) {
                    for (int i = 0; i < redeemRecords.length(); i++) {
                        redeemRecordList.add(redeemRecords.optJSONObject(i));
                    }
                    redeemListViewAdapter.notifyDataSetChanged();
                }
                // With totalPage 3, loading page 3 gives 3 >= 3, so the button goes and the
                // no-more-data text shows; after page 2 the button comes back.
                if (currentPage >= totalPage) {
                    loadMoreBtn.setVisibility(View.GONE);
                    tipsTextView.setText(R.string.no_more_data_text);
                    tipsTextView.setVisibility(View.VISIBLE);
                } else {
                    loadMoreBtn.setVisibility(View.VISIBLE);
                    tipsTextView.setVisibility(View.GONE);
                }
            }
        }.execute();
    }

    @SuppressLint("InflateParams")
    public class RedeemRecordListViewAdapter extends BaseAdapter {
        LayoutInflater inflater;

        /**
         * Uses the context only to get its LayoutInflater.
         */
        RedeemRecordListViewAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return redeemRecordList.size();
        }

        @Override
        public Object getItem(int position) {
            return redeemRecordList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when the list has none to reuse; a reused row has all three
            // texts set again below.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.redeem_record_list_item, null);
            }
            JSONObject jsonObject = redeemRecordList.get(position);
            TextView redeemCreateTime = (TextView) convertView.findViewById(R.id.redeem_create_time);
            String createTimeStr = jsonObject.optString("createTime");
            // Keeps only the date part of createTime, for example "2015-03-02 10:20:00" becomes
            // "2015-03-02"; a value with no space is shown whole.
            int space = createTimeStr.indexOf(" ");
            redeemCreateTime.setText(space < 0 ? createTimeStr : createTimeStr.substring(0, space));

            TextView redeemMoney = (TextView) convertView.findViewById(R.id.redeem_money);
            // optString gives an empty string for a missing money or status key, so the row then
            // shows blank text.
            redeemMoney.setText(jsonObject.optString("money"));

            TextView redeemStatus = (TextView) convertView.findViewById(R.id.redeem_status);
            redeemStatus.setText(jsonObject.optString("status"));

            return convertView;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
