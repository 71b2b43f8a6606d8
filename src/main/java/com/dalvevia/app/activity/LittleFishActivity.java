/*
 * Shows one demand-deposit product, loads its figures from the server and gates buying. onCreate
 * builds the views and, when the user is logged in, posts the stored session id. The response
 * fills the labels, saves the product id and decides whether buying is open now, after a
 * countdown, or not at all. The countdown runnable ticks once a second through the handler and
 * opens buying at zero. The buy listener checks the amount against the purchase limit and the
 * remaining amount, then sends the user to login or, once profile checks pass, to payment with the
 * same product extras.
 */
package com.dalvevia.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevia.app.BTYAlertDialog;
import com.dalvevia.app.R;
import com.dalvevia.app.task.RequestPostTask;
import com.dalvevia.app.util.ViewUtil;

import java.math.BigDecimal;

import org.json.JSONObject;

public class LittleFishActivity extends AbstractAsyncActivity {

	private TextView littlefishRateTextView;
	private TextView littlefishCreditCountTextView;
	private TextView littlefishTotalInterestTextView;
	private TextView littlefishTotalMoneyTextView;
	private TextView littlefishCountDownTextView;
	private TextView littlefishRestMoneyTextView;
	private EditText littlefishInputMoneyEditText;
	private TextView littlefishUserAvailableMoneyTextView;
	private TextView littlefishBuyButton;
	private TextView newUserPriviledgeTextView;
	private TextView whyBoughtLittleFishTextView;
	private TextView limitMoneyDetailTextView;
	/**
	 * Purchase limit and remaining amount as server strings; the buy listener parses both as
	 * BigDecimal, and restMoney is set to "0" when the product status does not match.
	 */
	private String canBoughtMoney;
	private String restMoney;
	private SharedPreferences sp;
	private int productId;
	private String productName;
	private BTYAlertDialog dialog;
	private boolean littleFishPriviledge;
	private String limitMoneyDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_littlefish);
		setCustomerTitle("活期分散-小金鱼", true);
		TextView titleRightTextView = getTitleRightTextView();
		titleRightTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
				getResources().getDrawable(R.drawable.question_icon), null);
		ViewUtil.setQuestionClick(titleRightTextView, this);

		initView();

		boolean loginState = userManager.isUserLoginState();
		// Without login no request is made, so the input stays disabled and no buy listener is
		// attached.
		if (!loginState) {
			showLoginTips();
		} else {
			loadLittleFishProduct();
		}
	}

	private void initView() {
		// The same "config" preferences hold the session id, login name and profile flags read
		// later.
		sp = getSharedPreferences("config", MODE_PRIVATE);
		littlefishRateTextView = (TextView) findViewById(R.id.littlefish_rate_textview);
		littlefishCountDownTextView = (TextView) findViewById(R.id.littlefish_countdown_textview);
		littlefishTotalInterestTextView = (TextView) findViewById(R.id.littlefish_total_interest_textview);
		littlefishCreditCountTextView = (TextView) findViewById(R.id.littlefish_credit_count_textview);
		littlefishTotalMoneyTextView = (TextView) findViewById(R.id.littlefish_total_money);
		littlefishRestMoneyTextView = (TextView) findViewById(R.id.littlefish_rest_money_textview);

		littlefishInputMoneyEditText = (EditText) findViewById(R.id.littlefish_input_money_edittext);
		// Kept disabled until a response shows the product open and the countdown finished.
		littlefishInputMoneyEditText.setEnabled(false);
		littlefishUserAvailableMoneyTextView = (TextView) findViewById(R.id.littlefish_user_available_money_textview);
		littlefishBuyButton = (TextView) findViewById(R.id.littlefish_buy_button);

		newUserPriviledgeTextView = (TextView) findViewById(R.id.newuser_buy_littlefish_textview);
		whyBoughtLittleFishTextView = (TextView) findViewById(R.id.why_choose_littlefish_textview);
		limitMoneyDetailTextView = $(R.id.limitMoneyDetailTextView);
		setViewOnClickListener(whyBoughtLittleFishTextView, LittleFishActivity.this, WhyBoughtLittleFishActivity.class);
		productName = "小金鱼";
	}

	private void loadLittleFishProduct() {
		// An empty string is sent when no session id has been stored.
		String jsessionId = sp.getString("jsessionId", "");
		String url = getString(R.string.base_uri) + getString(R.string.checking_acct_product_uri);
		new RequestPostTask(this, url, new String[] { "jsessionId" }) {

			@Override
			protected void onPostExecute(String result) {
				// Runs on the main thread after the request; an empty result only shows a busy
				// toast and leaves the screen as built.
				if (!TextUtils.isEmpty(result)) {
					JSONObject json = ViewUtil.string2JSON(result);

					limitMoneyDetail = json.optString("limitMoneyDetail");
					if (TextUtils.isEmpty(limitMoneyDetail)) {
						limitMoneyDetailTextView.setVisibility(View.GONE);
					} else {
						limitMoneyDetailTextView.setText(limitMoneyDetail);
						limitMoneyDetailTextView.setVisibility(View.VISIBLE);
					}
					countDown = json.optInt("countDown");
					if (countDown > 0) {
						// Splits seconds into hours, minutes and seconds; for 3725, hour is 1,
						// minute is 62 − 60 = 2 and second is 3725 − 3600 − 120 = 5, shown as
						// 1时2分5秒.
						double hour = Math.floor(countDown / (60 * 60));
						double minute = Math.floor(countDown / (60)) - (hour * 60);
						double second = Math.floor(countDown) - (hour * 60 * 60) - (minute * 60);
						littlefishCountDownTextView.setText((int) hour + "时"
								+ (int) minute + "分" + (int) second + "秒");
					} else {
						littlefishCountDownTextView.setText("0时0分0秒");
					}
					productId = json.optInt("id");
					// apply writes in the background; the same id stays in productId for the buy
					// extras.
					SharedPreferences.Editor edit = sp.edit();
					edit.putInt("littleFishProductId", productId);
					edit.apply();
					littleFishPriviledge = json.optBoolean("littleFishPriviledge");
					// Only ever made visible here; nothing in this class hides it again.
					if (littleFishPriviledge) {
						newUserPriviledgeTextView.setVisibility(View.VISIBLE);
					}
					restMoney = json.optString("restMoney");
					String rate = json.optString("rate");

					littlefishTotalMoneyTextView.setText(json.optString("totalInvestedMoney"));
					littlefishTotalInterestTextView.setText(json.optString("expectedInterest"));
					littlefishRestMoneyTextView.setText(restMoney);
					littlefishRateTextView.setText(rate);
					littlefishCreditCountTextView.setText(json.optString("totalCreditCount"));
					littlefishUserAvailableMoneyTextView.setText(json.optString("userAvailableMoney"));
					canBoughtMoney = json.optString("canBoughtMoney");
					littlefishInputMoneyEditText.setHint(String.format(getString(R.string.littlefishHit), canBoughtMoney));
					// Three outcomes. A status other than the compared string leaves buying closed
					// with restMoney at zero. An open product with time left shows the wait text
					// and starts the ticking runnable. An open product with no time left enables
					// input and attaches the buy listener at once.
					if (!json.optString("status").equals("NORAML")) {
						littlefishBuyButton.setText(getString(R.string.buy_wait_text));
						littlefishInputMoneyEditText.setEnabled(false);
						restMoney = "0";
					} else {
						if (countDown > 0) {
							littlefishBuyButton.setText(getString(R.string.buy_wait_text));
							handler.postDelayed(runnable, 1000);
						} else {
							littlefishCountDownTextView.setText("0时0分0秒");
							littlefishBuyButton.setText(getString(R.string.buy_text));
							setBuyBtnOnclickListener();
							littlefishInputMoneyEditText.setEnabled(true);
						}
					}
				} else {
					Toast.makeText(LittleFishActivity.this, "对不起，服务器繁忙，请稍候重试", Toast.LENGTH_SHORT).show();
				}
			}

		}.execute(jsessionId);
	}

	/**
	 * Seconds until buying opens; set from the response before the runnable is first posted, then
	 * lowered by one on each tick.
	 */
	private int countDown = 0;
	Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		public void run() {
			// Decremented before the check, so a start of 1 opens buying on the first tick, one
			// second after posting.
			countDown--;
			if (countDown > 0) {
				double hour = Math.floor(countDown / (60 * 60));
				double minute = Math.floor(countDown / (60)) - (hour * 60);
				double second = Math.floor(countDown) - (hour * 60 * 60) - (minute * 60);
				littlefishCountDownTextView.setText((int) hour + "时" + (int) minute	+ "分" + (int) second + "秒");
				// Reposting itself keeps one tick per second; onDestroy removes pending ticks so
				// none touches views after the activity ends.
				handler.postDelayed(this, 1000);
			} else {
				littlefishCountDownTextView.setText("0时0分0秒");
				// Opens buying the same way as the response does when no time is left.
				littlefishBuyButton.setEnabled(true);
				littlefishBuyButton.setText(getString(R.string.buy_text));
				littlefishInputMoneyEditText.setEnabled(true);
				setBuyBtnOnclickListener();
			}
		}
	};

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	private void setBuyBtnOnclickListener() {
		littlefishBuyButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String inputMoney = littlefishInputMoneyEditText.getText().toString();

				// Checks run in order: a missing or non-positive amount, then the limit
				// canBoughtMoney, then the remaining restMoney; the first failure shows a toast
				// and stops. With a limit of 5000, remaining 3000 and input 4000, the first two
				// pass and the third fails.
				if (TextUtils.isEmpty(inputMoney) || (new BigDecimal(inputMoney)).compareTo(BigDecimal.ZERO) <= 0) {
					Toast.makeText(LittleFishActivity.this, "请输入金额", Toast.LENGTH_SHORT).show();
					return;
				}

				if ((new BigDecimal(inputMoney)).compareTo(new BigDecimal(canBoughtMoney)) > 0) {
					Toast.makeText(getApplicationContext(), "您购买的金额超过了您的可购买限额", Toast.LENGTH_LONG).show();
					return;
				}

				if ((new BigDecimal(inputMoney)).compareTo(new BigDecimal(restMoney)) > 0) {
					Toast.makeText(LittleFishActivity.this, "购买金额不能超过可投份额", Toast.LENGTH_SHORT).show();
					return;
				}

				String username = sp.getString("BTY_username", "");

				// An empty stored login name sends the user to login with the same purchase extras
				// as the payment path, plus toIntent set to toPayment.
				if (TextUtils.isEmpty(username)) {
					Intent intent = new Intent(LittleFishActivity.this, LoginActivity.class);
					intent.putExtra("restMoney", restMoney);
					intent.putExtra("productId", productId);
					intent.putExtra("buyAmount", littlefishInputMoneyEditText.getText().toString());
					intent.putExtra("isCheckingAcctProduct", true);
					intent.putExtra("productName", productName);
					intent.putExtra("toIntent", "toPayment");
					startActivity(intent);
					overridePendingTransition(R.anim.righttoleft, R.anim.lefttoright);
				} else {
					// Payment opens only when all four profile flags are set; otherwise
					// checkUserInfo has already shown its dialog.
					if (checkUserInfo()) {
						Intent intent = new Intent(LittleFishActivity.this, PaymentActivity.class);
						intent.putExtra("buyAmount", littlefishInputMoneyEditText.getText().toString());
						intent.putExtra("restMoney", restMoney);
						intent.putExtra("productId", productId);
						intent.putExtra("productName", productName);
						intent.putExtra("isCheckingAcctProduct", true);
						startActivity(intent);
						overridePendingTransition(R.anim.righttoleft, R.anim.lefttoright);
					}
				}
			}
		});
	}

	/**
	 * Reads four profile flags, builds one message naming each missing step, shows a dialog when
	 * any is missing and returns true only when all are set. Real name and ID number share one
	 * item, so missing either or both adds it once. With the mobile bound but no ID number and no
	 * bank card, the message ends [实名认证][绑定银行卡].
	 */
	private boolean checkUserInfo() {
		boolean hadSetIDNum = sp.getBoolean("hadSetIDNum", false);
		boolean hadSetMobile = sp.getBoolean("hadSetMobile", false);
		boolean hadSetRealName = sp.getBoolean("hadSetRealName", false);
		boolean hadBindedBankCard = sp.getBoolean("hadBindedBankCard", false);
		
		StringBuilder builder = new StringBuilder("请您完善以下信息: ");
		if (!hadSetMobile ) {
			builder.append("[先绑定手机号]");
		}
		if (!hadSetIDNum || !hadSetRealName) {
			builder.append("[实名认证]");
		}
		
		if (!hadBindedBankCard) {
			builder.append("[绑定银行卡]");
		}
		
		if (!hadSetMobile || !hadSetIDNum || !hadSetRealName || !hadBindedBankCard) {
			// The dialog is kept in a field so both button listeners can dismiss it; the first
			// opens the security screen before dismissing.
			dialog = ViewUtil.showTips(this, builder.toString(), new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(LittleFishActivity.this, UserSecurityActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.righttoleft,R.anim.lefttoright);
					dialog.dismiss();
				}
			}, new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			
		}
		
		return hadSetIDNum && hadSetMobile && hadSetRealName && hadBindedBankCard;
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
