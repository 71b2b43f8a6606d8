/*
 * Confirms a product purchase. It reads the amount, product and product type from the launching
 * Intent, then asks the server for the user's balance, bank card and, for one product type, bond
 * records, and shows how the amount splits between balance and bank card. Tapping buy checks
 * locally stored profile flags, then posts the order. Depending on the reply it shows an error,
 * hands a payment string to MobileSecurePayer, or opens PayReultActivity directly. The payer
 * reports back through mHandler, and its message decides between the result screen and an alert
 * dialog.
 */
package com.dalvevia.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevia.app.R;
import com.dalvevia.app.task.RequestPostNeedAuthTask;
import com.dalvevia.app.util.AppUtil;
import com.dalvevia.app.util.MobileSecurePayer;
import com.dalvevia.app.util.ViewUtil;

import java.math.BigDecimal;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends AbstractAsyncActivity {
	
	private TextView boughtMoneyTextView;
	private TextView availableMoneyUsedTextView;
	private TextView bankMoneyUsedTextView;
	private TextView bankCardTextView;
	private String boughtMoney;
	private String productName;
	private String signinPay;
	private TextView productNameTextView;
	private RelativeLayout bondRecordLayout;
	private Spinner bondRecordSelector;
	private Button buyButton;
	/**
	 * time holds the last buy-button tap in milliseconds, or 0 before any tap. mHandler is built
	 * at construction so processPay can pass it to the payer.
	 */
	private long time=0;private Handler mHandler = createHandler();
	/**
	 * Filled only when payInit's reply arrives, so it is null until then.
	 */
	private BigDecimal availableMoney;
	private AppUtil.ProductType type;
	private int productId;
	/**
	 * Bond id sent with the order; it stays 0 unless the spinner selects a record.
	 */
	private int selectedRecordBondId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);
		setCustomerTitle(getString(R.string.payment_text), true);
		
		Intent intent = getIntent();
		boughtMoney = intent.getStringExtra("buyAmount");
		productId = intent.getIntExtra("productId",0);
		productName = intent.getStringExtra("productName");
		signinPay = intent.getStringExtra("signinPay");
		// The type is resolved in up to three steps: the serialized enum extra, then a string
		// extra matched case-insensitively against each value(), then markers in the product name.
		// It can still end up null, in which case payInit does not ask for bond records.
		type = (AppUtil.ProductType)intent.getSerializableExtra("acct_product_type");
		if(type==null){
			String acctProductTypeStr =intent.getStringExtra("acctProductTypeStr");
			for(AppUtil.ProductType productType : AppUtil.ProductType.values()){
				if(productType.value().equalsIgnoreCase(acctProductTypeStr)){
					type= productType;
					break;
			  } 
			}
			if(type==null&&productName!=null){
				// The first matching marker wins, so a name containing several markers takes the
				// earliest branch.
				if(productName.indexOf("大金鱼")>=0){
					type=AppUtil.ProductType.BIGFISH;
				}else if(productName.indexOf("彩虹鱼")>=0){
					type=AppUtil.ProductType.RAINBOWFISH;
				}else if(productName.indexOf("小金鱼")>=0){
					type=AppUtil.ProductType.LITTLEFISH;
				}
			}
		}
		// initView must run before payInit, because payInit's reply handler writes into the views
		// found there.
		initView();
		payInit();
	}
	
	private void initView(){
		productNameTextView = (TextView)findViewById(R.id.payment_product_name_textview);
		productNameTextView.setText(productName);
		
		boughtMoneyTextView = (TextView)findViewById(R.id.payment_bought_money_textview);
		boughtMoneyTextView.setText(boughtMoney);
		
		availableMoneyUsedTextView = (TextView)findViewById(R.id.payment_available_money_used_textview);
		bankMoneyUsedTextView = (TextView)findViewById(R.id.payment_bank_money_used_textview);
		
		bankCardTextView = (TextView)findViewById(R.id.payment_bankcard_used_textview);
		
		bondRecordLayout =(RelativeLayout)findViewById(R.id.payment_bond_record_layout);
		bondRecordSelector = (Spinner)findViewById(R.id.payment_bond_record_selector);
		
		buyButton = (Button) findViewById(R.id.payment_buy_button);
		buyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				long now = System.currentTimeMillis();
				// Ignore repeated taps within two seconds
				if(time==0||now-time>2000){	
					time=now;
				
					buyButton.setEnabled(false);
					
					if(TextUtils.isEmpty(boughtMoney)) {
						Toast.makeText(PaymentActivity.this, "请输入投资金额",Toast.LENGTH_LONG).show();		
					}
					else if(new BigDecimal(boughtMoney).compareTo(BigDecimal.ZERO) <=0){
						Toast.makeText(PaymentActivity.this, "最小投资金额为1元", Toast.LENGTH_LONG).show();
					}
					else {
						SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
						boolean hadSetRealName = sp.getBoolean("hadSetRealName", false);
						boolean hadSetIDNum = sp.getBoolean("hadSetIDNum",false);
						boolean hadSetMobile = sp.getBoolean("hadSetMobile",false);
						
						// checkUserInfo shows its own dialog and returns false unless all four
						// profile flags are set. The button is re-enabled here because returning
						// skips the setEnabled(true) further down.
						if(!checkUserInfo(sp)) {
							buyButton.setEnabled(true);
							return;
						}
							
						if(hadSetRealName&&hadSetIDNum&&hadSetMobile)
							buyProduct(boughtMoney);
						else {
							Toast.makeText(PaymentActivity.this, "请完善您的安全信息", Toast.LENGTH_LONG).show();
							Intent intent = new Intent(PaymentActivity.this,UserSecurityActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.righttoleft, R.anim.hold);
						}
					}
					buyButton.setEnabled(true);
				}else{
					// A rejected tap also resets time, so steady tapping keeps being refused until
					// two quiet seconds pass.
					time=now;
					Toast.makeText(PaymentActivity.this, "客官莫着急", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	private void buyProduct(final String buyMoney) {
		// The parameter names are paired by position with the values passed to execute below, so
		// both arrays must stay in the same order.
		String url = getString(R.string.base_uri) + getString(R.string.payment_with_bond_record_url);	
		RequestPostNeedAuthTask requestPostNeedAuthTask = new RequestPostNeedAuthTask(this,
				url,new String[]{"productId","payMoney","recordBondId","signinPay"}){
			
			@Override
			protected void onPreExecute() {
				showLoadingProgressDialog();
			}
			
			@Override
			protected void onPostExecute(String result) {
				dismissProgressDialog();
				
				// An empty result is treated as a network failure.
				if(!TextUtils.isEmpty(result)){
					Intent intent=null;
					
				    JSONObject json=ViewUtil.string2JSON(result);
					boolean resultJSON=json.optBoolean("result");
					String message =json.optString("message");
					int code =json.optInt("code");
					
					// A false result shows the server message. Otherwise code 100 passes message
					// to processPay as the payment string, and code 200 goes straight to the
					// success screen. Any other code leaves the user on this page with no
					// feedback.
					if(!resultJSON){
						Toast.makeText(PaymentActivity.this, message, Toast.LENGTH_SHORT).show();
						
					}else if(code==100){
						processPay(message);
						
					}else if(code==200){
						intent = new Intent(PaymentActivity.this,PayReultActivity.class);
						intent.putExtra("paymentResult","success");
						intent.putExtra("buyAmount", boughtMoney);
						intent.putExtra("productName",productName);
					}
					// Only the code-200 branch sets intent, so the activity finishes only in that
					// case.
					if(intent!=null){
						startActivity(intent);
						finish();
						overridePendingTransition(R.anim.righttoleft, R.anim.hold);
					}
				}
				else{
					Toast.makeText(getApplicationContext(), "网络连接失败，请稍后再试.", Toast.LENGTH_LONG)
					   .show();
				}
			}
		};
		
		// The ids are sent as decimal strings, so an order with no bond chosen sends "0".
		requestPostNeedAuthTask.execute(new String[]{productId+"",buyMoney,selectedRecordBondId+"",signinPay});
	}
	
	private void payInit() {
		String paymentInitUrl = getString(R.string.base_uri) + getString(R.string.payment_init_url);
		// The single loadRecordBond parameter receives the string form of the BIGFISH test passed
		// to execute below, "true" or "false".
		RequestPostNeedAuthTask requestPostNeedAuthTask = new RequestPostNeedAuthTask(this,
				paymentInitUrl,new String[]{"loadRecordBond"}){
			@Override
			protected void onPostExecute(String result) {
				if(!TextUtils.isEmpty(result)) {
					
					JSONObject json = ViewUtil.string2JSON(result);
					// A reply without userAvailableMoney counts as no balance.
					availableMoney = new BigDecimal(json.optString("userAvailableMoney", "0"));   
					// Example: buying 500 with 300 available shows 300 from balance and 200 from
					// the bank card. Buying 200 shows 200 from balance and leaves the bank field
					// unchanged.
					BigDecimal boughtMoneyDecimal = new BigDecimal(boughtMoney);
					if(boughtMoneyDecimal.compareTo(availableMoney) <=0)
						availableMoneyUsedTextView.setText(boughtMoney);
					else
					{
						availableMoneyUsedTextView.setText(json.optString("userAvailableMoney"));
						bankMoneyUsedTextView.setText(boughtMoneyDecimal.subtract(availableMoney).toString());
					}
					bankCardTextView.setText(json.optString("bankCardInfo"));
					
					// Only BIGFISH shows the bond selector, and only when the reply holds a
					// non-empty recordBonds array. Otherwise the layout keeps its inflated
					// visibility and selectedRecordBondId stays 0.
					if (type==AppUtil.ProductType.BIGFISH) {
						JSONArray array = json.optJSONArray("recordBonds");
						if (array!=null&&array.length()>0)
							initBondRecord(array);
					}
				} else {
					Toast.makeText(PaymentActivity.this, "对不起，请检查您的网络是否正常", Toast.LENGTH_SHORT).show();
				}
			}
		};
		
		requestPostNeedAuthTask.execute(new String[]{(type==AppUtil.ProductType.BIGFISH)+""});
	}
	
	/**
	 * Builds one spinner title per record in array order, so a spinner position indexes straight
	 * back into the same array.
	 */
	private void initBondRecord(final JSONArray array) {
		bondRecordLayout.setVisibility(View.VISIBLE);
		LinkedList<String> bondTitles = new LinkedList<String>();
		int i;
		for ( i=0; i<array.length(); i++)
		{
			JSONObject json = array.optJSONObject(i);
			String createTime = json.optString("createTime");
			String endTime = json.optString("endTime");
			json = json.optJSONObject("activityInterestBonds");
			// A bond without a title gets a generated one: the rate times 100, truncated by
			// intValue, then month and day fields of the start and end times. For example,
			// ratePercentage "0.055" becomes 5.5 and shows as "5%".
			if(json.opt("title")==null){
				  BigDecimal rate = new BigDecimal(json.optString("ratePercentage")).multiply(new BigDecimal("100"));
				  bondTitles.add(String.valueOf(rate.intValue())+"%("
						+ ViewUtil.getTimeField(createTime,2)
						+ "月"
						+ ViewUtil.getTimeField(createTime, 5)
						+ "日-"
						+ ViewUtil.getTimeField(endTime, 2)
						+ "月"
						+ ViewUtil.getTimeField(endTime, 5)
						+ "日)");
			}else
				bondTitles.add(json.optString("title"));
		}
		
		String[] bondTitleArray = new String[bondTitles.size()];
		for(i=0; i<bondTitles.size(); i++)
			bondTitleArray[i] = bondTitles.get(i);
		ArrayAdapter<String> bondRecordAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,bondTitleArray);
		bondRecordAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		bondRecordSelector.setAdapter(bondRecordAdapter);
		bondRecordSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// The position maps to the same index in array. If that element cannot be
					// read, the choice falls back to 0.
					JSONObject json =array.getJSONObject(position);
					if (json == null) 
						selectedRecordBondId = 0;
					else
						selectedRecordBondId = json.optInt("id");
				}catch (JSONException e) {
					e.printStackTrace();
					selectedRecordBondId = 0;
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
			
		});
	}
	
	/**
	 * Hands the server's payment string to MobileSecurePayer. The outcome comes back to mHandler
	 * with what equal to the 1 passed here.
	 */
	private void processPay(String content4Pay){
		MobileSecurePayer msp = new  MobileSecurePayer();
		 msp.pay(content4Pay, mHandler, 1, this);
	}
	
	private Handler createHandler() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String strRet = (String) msg.obj;
				switch (msg.what) {
				// If ret_code is "0000" and result_pay is SUCCESS in any letter case, the success
				// screen opens and activities above it are cleared. If ret_code is "2008", ret_msg
				// is shown only when result_pay is PROCESSING; otherwise nothing happens. Every
				// other outcome shows ret_msg in a dialog.
				case 1:
					JSONObject objContent = ViewUtil.string2JSON(strRet);
					String retCode = objContent.optString("ret_code");
					String retMsg = objContent.optString("ret_msg");
					
					if ("0000".equals(retCode)) {
						String resulPay = objContent.optString("result_pay");
						if ("SUCCESS".equalsIgnoreCase(resulPay)) {
							Intent intent = new Intent(PaymentActivity.this, PayReultActivity.class);
							intent.putExtra("paymentResult","success");
							intent.putExtra("buyAmount", boughtMoney);
							intent.putExtra("productName",productName);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
							overridePendingTransition(R.anim.foottotop, R.anim.hold);
							
						} else {
							ViewUtil.showDialog(PaymentActivity.this,"提示", retMsg,android.R.drawable.ic_dialog_alert);
						}
					} else if("2008".equals(retCode)){
						String resulPay = objContent.optString("result_pay");
						if ("PROCESSING".equalsIgnoreCase(resulPay)) {
									ViewUtil.showDialog(PaymentActivity.this,"提示", objContent.optString("ret_msg"),android.R.drawable.ic_dialog_alert);
								}
					}
					else {
						ViewUtil.showDialog(PaymentActivity.this,"提示", retMsg,android.R.drawable.ic_dialog_alert);
					}
					break;
				}
				
				super.handleMessage(msg);
			}
		};
	}
	
	/**
	 * Builds a prompt naming each missing item: one marker for the mobile number, one shared
	 * marker when either the ID number or the real name is missing, and one for the bank card.
	 */
	private boolean checkUserInfo(SharedPreferences sp) {
		boolean hadSetIDNum = sp.getBoolean("hadSetIDNum",false);
		boolean hadSetMobile = sp.getBoolean("hadSetMobile",false);
		boolean hadSetRealName = sp.getBoolean("hadSetRealName",false);
		boolean hadBindedBankCard = sp.getBoolean("hadBindedBankCard",false);
		
		StringBuilder builder = new StringBuilder("请您完善以下信息: ");
		if(!hadSetMobile)
			builder.append("[先绑定手机号]");
		if(!hadSetIDNum||!hadSetRealName)
			builder.append("[实名认证]");
		if(!hadBindedBankCard)
			builder.append("[绑定银行卡]");
		if(!hadSetMobile||!hadSetIDNum||!hadSetRealName||!hadBindedBankCard) {
			// The dialog is kept in the dialog field so both button listeners can dismiss it. The
			// first button also opens UserSecurityActivity.
			dialog = ViewUtil.showTips( this, builder.toString(), new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(PaymentActivity.this, UserSecurityActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.righttoleft, R.anim.lefttoright);
					dialog.dismiss();
				}
			}, new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
		}
		
		// True only when all four flags are set. Whenever this is false, the dialog above has
		// already been shown.
		return hadSetIDNum&&hadSetMobile&&hadSetRealName&&hadBindedBankCard;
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
