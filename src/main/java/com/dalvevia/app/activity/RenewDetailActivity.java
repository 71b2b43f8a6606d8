/*
 * Shows one renewal, fetched by the investRecordId from the launching intent, and lets the user
 * cancel it when the server reply allows. The detail load fills the text views and stores the
 * renewal id. Only if canCancel is true does it enable the cancel text, which sits behind a
 * confirm dialog. Confirming calls cancelRenew, which uses the stored renewal id and, on success,
 * returns investRecordId to the caller as the activity result. The title's right text opens the
 * renewal record list.
 */
package com.dalvevia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevia.app.BTYAlertDialog;
import com.dalvevia.app.R;
import com.dalvevia.app.task.RequestGetNeedAuthTask;
import com.dalvevia.app.util.ViewUtil;

import org.json.JSONObject;

/**
 * 续签详情
 *
 */
public class RenewDetailActivity extends AbstractAsyncActivity {

    private TextView productNameTextView;
    private TextView moneyTextView;
    private TextView rateTextView;
    private TextView startTimeTextView;
    private TextView endTimeTextView;
    private TextView statusTextView;
    private TextView cancelTextView;
    /**
     * True from the start of a cancel request until its reply is handled; a confirm made in the
     * meantime only shows a wait message.
     */
    private boolean isProcessing;
    /**
     * Kept in a field so both dialog buttons can dismiss the dialog that holds them.
     */
    private BTYAlertDialog dialog;
    /**
     * Read from the intent with 0 as the default. It is used in the detail URL and returned to the
     * caller after a successful cancel.
     */
    private int investRecordId;
    /**
     * Taken from the id field of the detail reply. The cancel URL is built from it, and cancel can
     * only be tapped after that reply has arrived.
     */
    private String renewId;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renew_detail);
        setCustomerTitle("续签详情", true);
        getTitleRightTextView().setText("续签记录");
        setViewOnClickListener(getTitleRightTextView(), this, RenewRecordListActivity.class);
        initView();
        investRecordId = getIntent().getIntExtra("investRecordId", 0);
        loadRenewDetail(investRecordId);
    }

    private void initView() {
        productNameTextView = (TextView) findViewById(R.id.renew_product_name_textview);
        moneyTextView = (TextView) findViewById(R.id.renew_money_textview);
        rateTextView = (TextView) findViewById(R.id.renew_rate_textview);
        startTimeTextView = (TextView) findViewById(R.id.renew_start_time_textview);
        endTimeTextView = (TextView) findViewById(R.id.renew_end_time_textview);
        statusTextView = (TextView) findViewById(R.id.renew_status_textview);

        cancelTextView = (TextView) findViewById(R.id.renew_cancal_textview);
        // Disabled until the detail reply says the renewal may be cancelled.
        cancelTextView.setEnabled(false);
    }

    private void loadRenewDetail(int investRecordId) {
        // The record id is appended straight to the configured path; for example, id 42 gives base
        // + detail path + "42".
        String url = getString(R.string.base_uri) + getString(R.string.renew_detail_url) + investRecordId;
        new RequestGetNeedAuthTask(this, url){

            @Override
            protected void onPostExecute(String response) {
                JSONObject json = ViewUtil.string2JSON(response);
                renewId = json.optString("id");
                productNameTextView.setText(json.optString("productName"));
                // Money gets a ￥ prefix and rate a % suffix; for example, money 1000 and rate 8.5
                // show as ￥1000 and 8.5%.
                moneyTextView.setText("￥"+ json.optString("money"));
                rateTextView.setText(json.optString("rate")+"%");
                startTimeTextView.setText(json.optString("startTime"));
                endTimeTextView.setText(json.optString("endTime"));
                statusTextView.setText(json.optString("status"));

                boolean canCancel = json.optBoolean("canCancel");
                if(canCancel){
                    cancelTextView.setEnabled(true);
                    cancelTextView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            dialog = ViewUtil.showTips(RenewDetailActivity.this,
                                    "确定取消?", new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Disabled before the request so a repeat tap cannot
                                            // start a second cancel; the reply enables it again
                                            // only on failure.
                                            cancelTextView.setEnabled(false);
                                            if (isProcessing) {
                                                Toast.makeText(RenewDetailActivity.this,
                                                        "处理中，请稍后", Toast.LENGTH_SHORT).show();
                                            } else {
                                                cancelRenew();
                                            }
                                            dialog.dismiss();
                                        }
                                    },
                                    new OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                        }
                    });
                } else {
                    // When cancelling is not allowed, the text stays disabled and only its label
                    // changes.
                    cancelTextView.setText("无法取消");
                }
            }}.execute();
    }

    private void cancelRenew(){
        isProcessing = true;
        String url = getString(R.string.base_uri) + getString(R.string.renew_cancel_url) + renewId;
        new RequestGetNeedAuthTask(this, url) {

            @Override
            protected void onPostExecute(String response) {
                JSONObject json = ViewUtil.string2JSON(response);
                String message = json.optString("message");
                if (!TextUtils.isEmpty(message)) {
                    Toast.makeText(RenewDetailActivity.this, message, Toast.LENGTH_SHORT)
                            .show();
                }

                if (json.optBoolean("result")) {
                    Intent intent = new Intent();
                    // The caller receives investRecordId under "result" only on success; a failure
                    // sets no result here.
                    intent.putExtra("result", investRecordId);
                    setResult(RESULT_OK, intent);
                    cancelTextView.setEnabled(false);
                    cancelTextView.setText(getResources().getString(R.string.renew_canceled_text));
                } else {
                    // the cancel did not go through: it can be tried again
                    cancelTextView.setEnabled(true);
                }

                // Cleared after either outcome so a later confirm can send the request again.
                isProcessing = false;
            }
        }.execute();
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
