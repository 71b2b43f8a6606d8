/*
 * Shows the details of one transaction record. onCreate binds the seven text views first, then
 * requests the record whose id arrived in the intent extra "tranRecordId". The reply to that
 * authenticated GET fills the views in onPostExecute, with no progress dialog shown while it
 * loads.
 */
package com.dalvevia.app.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dalvevia.app.R;
import com.dalvevia.app.task.RequestGetNeedAuthTask;
import com.dalvevia.app.util.ViewUtil;

import org.json.JSONObject;

/**
 * 交易记录详情页
 */
public class TransactionRecordDetailActivity extends AbstractAsyncActivity {

	private TextView moneyTextView;//金额
	private TextView statusTextView;//状态
	private TextView balanceTextView;//余额
	private TextView nameTextView;//项目名称
	private TextView typeTextView;//交易类型
	private TextView bankInfoTextView;//银行卡信息
	private TextView createTimeTextView;//创建时间

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transaction_record_detail);
		setCustomerTitle("记录详情", true);
		initView();
		loadTranRecord(getIntent().getStringExtra("tranRecordId"));
	}

	private void initView() {
		moneyTextView = (TextView) findViewById(R.id.tran_record_money_textview);
		statusTextView = (TextView) findViewById(R.id.tran_record_status_textview);
		balanceTextView = (TextView) findViewById(R.id.tran_record_balance_textview);
		nameTextView = (TextView) findViewById(R.id.tran_record_name_textview);
		typeTextView = (TextView) findViewById(R.id.tran_record_type_textview);
		bankInfoTextView = (TextView) findViewById(R.id.tran_record_bankinfo_textview);
		createTimeTextView = (TextView) findViewById(R.id.tran_record_createtime_textview);
	}

	private void loadTranRecord(String tranRecordId) {
		// The record id is appended directly to the detail URL, with no separator added here.
		String url = getString(R.string.base_uri)
				+ getString(R.string.tran_record_detail_url) + tranRecordId;
		new RequestGetNeedAuthTask(this, url) {

			@Override
			protected void onPostExecute(String response) {
				// Each field is read with optString, so a key missing from the reply shows as an
				// empty string. The amount always gets the ￥ prefix, so a missing amount shows
				// just ￥.
				JSONObject json = ViewUtil.string2JSON(response);
				moneyTextView.setText("￥" + json.optString("money"));
				statusTextView.setText(json.optString("status"));
				balanceTextView.setText(json.optString("balanceMoney"));
				nameTextView.setText(json.optString("projectname"));
				typeTextView.setText(json.optString("type"));
				bankInfoTextView.setText(json.optString("bankCardInfo"));
				createTimeTextView.setText(json.optString("createTime"));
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
