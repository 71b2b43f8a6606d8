/*
 * Purchase screen for one product with several term options: it loads the product, lets the user
 * pick a term in a picker, and checks an entered amount before sending the user on to payment.
 * Loading starts in onCreate only for a logged-in user, and BigFishManager then calls back
 * loadDiyProductSuccess or loadDiyProductFailed. The success path fills the picker with usable
 * child products and starts a countdown for each. onSelect stores the chosen child's id, name and
 * remaining amount in fields that the buy button and the detail link read. The buy handler sends a
 * user with no saved name to login with the same purchase extras, and otherwise to payment once
 * the profile checks pass.
 */
package com.dalvevia.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevia.app.BTYAlertDialog;
import com.dalvevia.app.R;
import com.dalvevia.app.manager.BigFishManager;
import com.dalvevia.app.receiverbean.ChildProduct;
import com.dalvevia.app.receiverbean.DiyProductReceiver;
import com.dalvevia.app.util.AppUtil;
import com.dalvevia.app.util.ViewUtil;
import com.dalvevia.app.view.CountDownTimerView;
import com.dalvevia.app.view.DataPickerView;
import com.dalvevia.app.view.PickerBaseData;
import com.lorbevel.lib.http.HTTPResult;

import java.math.BigDecimal;
import java.util.ArrayList;

public class BigFishActivity extends AbstractAsyncActivity implements View.OnClickListener, BigFishManager.LoadDiyProductListener, DataPickerView.onSelectListener {

	private RelativeLayout informationLayout;
	private RelativeLayout informationInfoLayout;
	private BTYAlertDialog dialog;
	private TextView days;
	private CountDownTimerView bigfishCountdownTextview;
	private Button buyBtn;
	private EditText inputMoneyEditText;
	private DataPickerView bigfishDaysPickerView;
	private TextView whyBoughtTextView;
	private TextView bigfishAvailableInvestMoneyTextView;
	private TextView userAvalaibleMoneyTextView;
	private TextView limitMoneyDetailTextView;
	/**
	 * Zero until a term is picked in onSelect; the buy button and the debts-list link both need it
	 * non-zero.
	 */
	private int selectedProductId;
	/**
	 * Remaining amount as text: first the whole product's, then the chosen term's after onSelect.
	 * It is shown on screen and is the upper bound for a purchase.
	 */
	private String restMoney;
	private String productName;
	private SharedPreferences sp;
	/**
	 * The parent product id from the last load, also saved to preferences under
	 * "bigFishProductId".
	 */
	private int BIGFISH_PRODUCT_ID = 0;
	private String limitMoneyDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bigfish);

		setCustomerTitle("定期分散-大金鱼", true);
		TextView titleRightTextView = getTitleRightTextView();
		titleRightTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.question_icon), null);
		ViewUtil.setQuestionClick(titleRightTextView, this);

		initView();

		// Without a login the product is never loaded, so the picker stays empty and no term can
		// be chosen.
		boolean loginState = userManager.isUserLoginState();
		if (!loginState) {
			showLoginTips();
		} else {
			loadBigFishProduct();
		}
	}

	private void initView() {
		bigfishAvailableInvestMoneyTextView = (TextView) findViewById(R.id.bigfish_available_invest_money_textview);
		bigfishDaysPickerView = (DataPickerView) findViewById(R.id.renewdialog_days_pickerview);

		whyBoughtTextView = (TextView) findViewById(R.id.bigfish_why_bought_textview);
		setViewOnClickListener(whyBoughtTextView, this, WhyBoughtBigFishActivity.class);

		bigfishCountdownTextview = (CountDownTimerView) findViewById(R.id.bigfish_countdown_textview);
		limitMoneyDetailTextView = $(R.id.limitMoneyDetailTextView);
		inputMoneyEditText = (EditText) findViewById(R.id.bigfish_input_money_edittext);
		// The amount field starts disabled and is handed to the countdown view together with the
		// buy button below.
		inputMoneyEditText.setEnabled(false);

		informationInfoLayout = $(R.id.informationInfoLayout);
		informationInfoLayout.setOnClickListener(this);

		days = $(R.id.days);
		sp = getSharedPreferences("config", MODE_PRIVATE);
		userAvalaibleMoneyTextView = (TextView) findViewById(R.id.bigfish_user_available_money_textview);

		informationLayout = $(R.id.informationLayout);
		informationLayout.setOnClickListener(this);

		buyBtn = $(R.id.bigfish_buy_button);
		bigfishCountdownTextview.bindView(buyBtn, inputMoneyEditText);
		setBuyBtnOnclickListener();
	}

	@Override
	public void onClick(View v) {

		if (v == informationLayout) {
			lookInformation();
		} else if (v == informationInfoLayout) {
			lookDebtsDetails();
		}
	}

	/**
	 * 查看大金鱼一键投标的债权详情
	 */
	private void lookInformation() {
		// Before a term is chosen there is no product id to query, so the tap does nothing.
		if (selectedProductId != 0) {
			Intent intent = new Intent(BigFishActivity.this, DebtsListActivity.class);
			intent.putExtra("ProductId", selectedProductId);
			intent.putExtra("ARG_QueryType", DebtsListActivity.QueryType.BuyBigFish);
			startActivity(intent);
			overridePendingTransition(R.anim.hold, R.anim.lefttoright);
		}
	}

	/**
	 * 查看大金鱼详情
	 */
	private void lookDebtsDetails() {
		Intent intent = new Intent();
		intent.setClass(BigFishActivity.this, DebtsDetailsActivity.class);
		// Opens the general details for this product category, independent of the chosen term.
		intent.putExtra("ProductType", AppUtil.CategoryType.BIG);
		startActivity(intent);
		overridePendingTransition(R.anim.hold, R.anim.lefttoright);
	}

	private void loadBigFishProduct() {
		// A new manager is made for each load and reports back through this activity's listener
		// methods.
		BigFishManager manager = new BigFishManager(BigFishActivity.this);
		manager.diyProduct(this);
	}

	private void setBuyBtnOnclickListener() {
		buyBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only emptiness is checked here; a text that is no number, such as ".", is told
				// below like an empty one.
				if (TextUtils.isEmpty(inputMoneyEditText.getText().toString())) {
					Toast.makeText(BigFishActivity.this, "请输入投资份额", Toast.LENGTH_LONG).show();
				} else {
					// selectedProductId stays 0 until onSelect runs, so an amount entered without
					// a term gets the pick-a-term toast.
					if (selectedProductId > 0) {
						
						BigDecimal productRestMoney = new BigDecimal(restMoney);
						BigDecimal inputMoney;
						try {
							inputMoney = new BigDecimal(inputMoneyEditText.getText().toString());
						} catch (NumberFormatException e) {
							Toast.makeText(BigFishActivity.this, "请输入投资份额", Toast.LENGTH_LONG).show();
							return;
						}
						
						// compareTo ignores scale: with restMoney "5000", an input of "5000" or
						// "5000.00" passes, while "5000.01" is refused.
						if (inputMoney.compareTo(productRestMoney) > 0 ) {
							Toast.makeText(BigFishActivity.this, "购买金额超过了可投份额", Toast.LENGTH_LONG).show();
							
						} else {
							
							// The saved user name decides the route. Without it, login opens
							// carrying the purchase extras and "toPayment" as its next target.
							if (TextUtils.isEmpty(sp.getString("BTY_username", ""))) {
								Intent intent = new Intent(BigFishActivity.this, LoginActivity.class);
								intent.putExtra("restMoney", restMoney);
								intent.putExtra("productId", selectedProductId);
								// The typed text is sent as is, not the parsed BigDecimal, so
								// "0100" stays "0100".
								intent.putExtra("buyAmount", inputMoneyEditText.getText().toString());
								intent.putExtra("acct_product_type", AppUtil.ProductType.BIGFISH);
								intent.putExtra("productName", productName);
								intent.putExtra("toIntent", "toPayment");
								startActivity(intent);
								overridePendingTransition(R.anim.righttoleft, R.anim.lefttoright);
							} else {

								// checkUserInfo shows its own prompt when something is missing, so
								// nothing more happens here on false.
								if (checkUserInfo()) {
									Intent intent = new Intent(BigFishActivity.this, PaymentActivity.class);
									intent.putExtra("restMoney", restMoney);
									intent.putExtra("productId", selectedProductId);
									intent.putExtra("buyAmount", inputMoneyEditText.getText().toString());
									intent.putExtra("acct_product_type", AppUtil.ProductType.BIGFISH);
									intent.putExtra("productName", productName);
									startActivity(intent);
									overridePendingTransition(R.anim.righttoleft, R.anim.lefttoright);
								}
								
							}
							
						}
						
					} else {
						Toast.makeText(BigFishActivity.this, "请选择您要投资的期限", Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}

	private void setPickerViewList(ArrayList<ChildProduct> list) {
		ArrayList<ChildProduct> shownProducts = new ArrayList<ChildProduct>();
		// Null children and those reporting an error are skipped, so they neither appear in the
		// picker nor get a countdown.
		for (ChildProduct product : list) {
			if (product != null && !product.isError()) {
				shownProducts.add(product);
				// Integer.valueOf parses the remaining amount as a whole number for the countdown
				// entry.
				Integer restMoney = Integer.valueOf(product.getRestMoney());
				int countDown = product.getCountDown();
				// One countdown entry per child, keyed by the child's id as text, is started on
				// the shared countdown view.
				CountDownTimerView.SecondsCount count = CountDownTimerView.SecondsCount.getInstance(String.valueOf(product.getId()), countDown, restMoney);
				bigfishCountdownTextview.start(count);
			}
		}
		// The listener and data are set only when some child remains, so an all-error list leaves
		// the picker untouched.
		if (!shownProducts.isEmpty()) {
			bigfishDaysPickerView.setOnSelectListener(this);
			bigfishDaysPickerView.setData(shownProducts);
		}
	}

	/**
	 * 判断用户信息是否完善
	 */
	private boolean checkUserInfo() {
		boolean hadSetIDNum = sp.getBoolean("hadSetIDNum", false);
		boolean hadSetMobile = sp.getBoolean("hadSetMobile", false);
		boolean hadSetRealName = sp.getBoolean("hadSetRealName", false);
		boolean hadBindedBankCard = sp.getBoolean("hadBindedBankCard", false);
		StringBuilder builder = new StringBuilder("请您完善以下信息: ");

		// Each missing item adds a bracketed tag, and id number and real name share one tag. For
		// example, mobile and id set but no real name and no card gives the real-name tag followed
		// by the bank-card tag.
		if (!hadSetMobile) {
			builder.append("[先绑定手机号]");
		}
		if (!hadSetIDNum || !hadSetRealName) {
			builder.append("[实名认证]");
		}
		if (!hadBindedBankCard) {
			builder.append("[绑定银行卡]");
		}

		// The dialog's first button opens UserSecurityActivity, and both buttons dismiss it; it is
		// kept in a field so the click handlers can reach it.
		if (!hadSetMobile || !hadSetIDNum || !hadSetRealName || !hadBindedBankCard) {
			dialog = ViewUtil.showTips(BigFishActivity.this, builder.toString(), new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(BigFishActivity.this, UserSecurityActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.righttoleft, R.anim.lefttoright);
					dialog.dismiss();
				}
			}, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}

		// True only when all four flags are set, which is the same case in which no dialog
		// appears.
		if (hadSetIDNum && hadSetMobile && hadSetRealName && hadBindedBankCard) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void loadDiyProductSuccess(DiyProductReceiver diy) {
	
		limitMoneyDetail = diy.getLimitMoneyDetail();
		
		// An empty or null detail hides the line instead of showing a blank one.
		if (TextUtils.isEmpty(limitMoneyDetail)) {
			limitMoneyDetailTextView.setVisibility(View.GONE);
		} else {
			limitMoneyDetailTextView.setText(limitMoneyDetail);
			limitMoneyDetailTextView.setVisibility(View.VISIBLE);
		}
		
		SharedPreferences.Editor editor = sp.edit();
		BIGFISH_PRODUCT_ID = diy.getId();
		editor.putInt("bigFishProductId", BIGFISH_PRODUCT_ID);
		// apply writes in the background, so the id is in memory at once and on disk soon after.
		editor.apply();

		restMoney = diy.getRestMoney();
		ArrayList<ChildProduct> children = diy.getChildren();
		// A null or empty child list leaves the picker as it was, while the parent's remaining
		// amount is still shown.
		if (children != null && children.size() > 0) {
			setPickerViewList(children);
		}
		bigfishAvailableInvestMoneyTextView.setText(restMoney);

		String userAvailableMoney = diy.getUserAvailableMoney();
		// An empty available balance is shown as "0".
		userAvalaibleMoneyTextView.setText(TextUtils.isEmpty(userAvailableMoney) ? "0" : userAvailableMoney);

	}

	@Override
	public void loadDiyProductFailed(HTTPResult.ResultType resultType, Exception exception) {
		showToast(R.string.netErrorMessage);
	}

	@Override
	public void onSelect(PickerBaseData pickerbasedata) {
		// The picker only receives ChildProduct items from setPickerViewList, so this cast holds.
		ChildProduct childProduct = (ChildProduct) pickerbasedata;
		selectedProductId = childProduct.getId();
		// The duration is appended with a day unit; for example, a child named A with duration 30
		// gives "A30天" for the purchase extras.
		productName = childProduct.getName() + childProduct.getDuration() + "天";
		this.restMoney = childProduct.getRestMoney();
		bigfishAvailableInvestMoneyTextView.setText(this.restMoney);

		Integer restMoney = Integer.valueOf(childProduct.getRestMoney());
		days.setText("(" + childProduct.getDuration() + "天)");
		int countDown = childProduct.getCountDown();
		CountDownTimerView.SecondsCount count = CountDownTimerView.SecondsCount.getInstance(String.valueOf(childProduct.getId()), countDown, restMoney);
		// Shows the entry for the chosen child, built with the same id key that setPickerViewList
		// used when starting the countdowns.
		bigfishCountdownTextview.showCount(count);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		bigfishCountdownTextview.clear();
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
