/*
 * Shows one fixed-term product ("彩虹鱼") and lets a logged-in user start buying it. onCreate builds
 * the views and, if the user is logged in, asks RainbowManager to load the product, passing this
 * activity as the IOnResult receiver; onPostExecute then fills the screen through setValue. The
 * fields setValue writes (restMoney, minInvestMoney, rainBowPriviledge, countDown,
 * selectedProductId) are later read by buy and by the countdown runnable. While countDown is
 * positive, the runnable ticks once a second with buying disabled, and at zero it enables buying.
 * buy checks the entered amount and then opens either LoginActivity or PaymentActivity.
 */
package com.dalvevia.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevia.app.BTYAlertDialog;
import com.dalvevia.app.R;
import com.dalvevia.app.bean.BaseBean;
import com.dalvevia.app.bean.RainbowBean;
import com.dalvevia.app.manager.RainbowManager;
import com.dalvevia.app.manager.UserManager;
import com.dalvevia.app.task.IOnResult;
import com.dalvevia.app.util.AppUtil;
import com.dalvevia.app.util.ViewUtil;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.math.BigDecimal;

public class RainbowFishActivity extends AbstractAsyncActivity implements
		View.OnClickListener, IOnResult {

	/**
	 * Filled by initView, so they are null until onCreate has called it.
	 */
	private TextView leftNum, rightNum, buyButton, restMoneyText,
			availableMoney, tipSwitchButton, productnameText, countdownText,
			leijifensane, chanshengshouyi, fensanzhaiquan,
			limitMoneyDetailTextView;
	private EditText inputMoney;

	// 项目剩余投资份额
	private String restMoney, productName;

	private LinearLayout tipsLayout;

	/**
	 * The "config" preferences, holding the login username and profile flags read by buy and
	 * checkUserInfo, and receiving rainbowFishProductId.
	 */
	private SharedPreferences sp;
	/**
	 * False until a RainbowBean response arrives, so buy refuses any purchase before the product
	 * data has loaded.
	 */
	private boolean rainBowPriviledge;

	private Integer minInvestMoney = 0;

	private View baseline;

	private BTYAlertDialog dialog;

	/**
	 * Seconds left before buying opens, taken from the server in setValue and lowered by the
	 * runnable.
	 */
	private int countDown;
	/**
	 * Posts the countdown runnable; onDestroy removes its pending callbacks.
	 */
	Handler handler = new Handler();
	/**
	 * Id of the last loaded product, sent to LoginActivity or PaymentActivity as the productId
	 * extra.
	 */
	private int selectedProductId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rainbowfish);
		this.setCustomerTitle("168天-彩虹鱼", true);
		sp = this.getSharedPreferences("config", MODE_PRIVATE);
		TextView titleRightTextView = this.getTitleRightTextView();
		Drawable drawable = getResources().getDrawable(
				R.drawable.question_icon);
		titleRightTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
				drawable, null);
		ViewUtil.setQuestionClick(titleRightTextView, this);
		// Must run before switchTip, which uses tipsLayout, tipSwitchButton and baseline.
		initView();
		// 默认不显示提示
		switchTip(false);
		// 判断用户是否登陆
		UserManager userOperate = new UserManager(this);
		boolean isLogin = userOperate.isUserLoginState();
		// 如果帐号没有登录 显示登录提示信息
		if (!isLogin) {
			showLoginTips();
        }else{
    		// 请求彩虹鱼数据
    		RainbowManager rainbowOperate = new RainbowManager(this);
    		// The result comes back to onPostExecute, since this activity is passed as the
    		// IOnResult receiver.
    		rainbowOperate.findRainbowByJsessionId$Authorization(this);
        }
	}

	/**
	 * Checks run in this order: privilege, empty input, parse, minimum, remaining amount, then
	 * routing. A non-numeric entry such as "abc" shows a toast but, unlike the privilege, empty
	 * and minimum cases, leaves the tips panel as it is.
	 */
	private void buy() {
		if (!rainBowPriviledge) {
			Toast.makeText(RainbowFishActivity.this,
					"对不起，您没有购买彩虹鱼的权限", Toast.LENGTH_LONG).show();
			switchTip(true);
			return;
		}
		if (textViewValueIsEmpty(inputMoney)) {
			Toast.makeText(RainbowFishActivity.this,
					this.getResources().getString(R.string.input_buy_money_text),
					Toast.LENGTH_LONG).show();
			switchTip(true);
			return;
		}
		// 判断输入购买金额
		BigDecimal buyAmount;
		try {
			buyAmount = new BigDecimal(inputMoney.getText().toString());
		} catch (NumberFormatException e) {
			Toast.makeText(RainbowFishActivity.this,
					this.getResources().getString(R.string.input_buy_money_text),
					Toast.LENGTH_LONG).show();
			return;
		}
		// minInvestMoney is set by setValue when the server sends a value, and an unparseable
		// value becomes 0; without one it stays 0.
		BigDecimal minInvestAmount = new BigDecimal(
				minInvestMoney.intValue());
		// 购买金额低于起投金额
		if (buyAmount.compareTo(minInvestAmount) == -1) {
			Toast.makeText(
					RainbowFishActivity.this,
					"购买金额不能低于起投金额。" + "起投金额为："
							+ minInvestAmount.intValue(), Toast.LENGTH_LONG)
					.show();
			switchTip(true);
			return;
		}
		// 剩余投资份额
		BigDecimal restInvestAmount = new BigDecimal(restMoney);
		// 判断投资金额是否大于剩余投资份额
		if (buyAmount.compareTo(restInvestAmount) > 0) {
			Toast.makeText(RainbowFishActivity.this, "购买金额超过了可投份额",
					Toast.LENGTH_LONG).show();
			return;
		}
		// 判断用户是否登陆
		String username = sp.getString("BTY_username", "");
		if (TextUtils.isEmpty(username)) {
			Intent paymentIntent = new Intent(RainbowFishActivity.this,
					LoginActivity.class);
			paymentIntent.putExtra("restMoney", restMoney);
			paymentIntent.putExtra("buyAmount", inputMoney.getText()
					.toString());
			paymentIntent.putExtra("isCheckingAcctProduct", false);
			paymentIntent.putExtra("productId", selectedProductId);
			paymentIntent.putExtra("productName", productName);
			paymentIntent.putExtra("toIntent", "toPayment");
			RainbowFishActivity.this.startActivity(paymentIntent);
			RainbowFishActivity.this.overridePendingTransition(
					R.anim.righttoleft, R.anim.lefttoright);
		} else if (checkUserInfo()) {
			Intent paymentIntent = new Intent(RainbowFishActivity.this,
					PaymentActivity.class);
			paymentIntent.putExtra("restMoney", restMoney);
			paymentIntent.putExtra("buyAmount", inputMoney.getText()
					.toString());
			paymentIntent.putExtra("isCheckingAcctProduct", false);
			paymentIntent.putExtra("productName", productName);
			paymentIntent.putExtra("productId", selectedProductId);
			paymentIntent.putExtra("acct_product_type", AppUtil.ProductType.RAINBOWFISH);
			RainbowFishActivity.this.startActivity(paymentIntent);
			RainbowFishActivity.this.overridePendingTransition(
					R.anim.righttoleft, R.anim.lefttoright);
		}
	}

	/**
	 * Flips the panel according to its current visibility; if it is INVISIBLE, nothing changes.
	 */
	private void switchTip() {
		if (tipsLayout.getVisibility() == View.GONE) {
			switchTip(true);
		} else if (tipsLayout.getVisibility() == View.VISIBLE) {
			switchTip(false);
		}
	}

	/**
	 * setCompoundDrawables draws with the drawable's own bounds, so each arrow gets its bounds set
	 * first. Showing the panel also plays a 1000 ms bounce on it.
	 */
	private void switchTip(boolean isShow) {
		if (isShow) {
			tipsLayout.setVisibility(View.VISIBLE);
			Drawable drawable = getResources().getDrawable(
					R.drawable.arrow_right_gray_xia);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tipSwitchButton.setCompoundDrawables(null, null, drawable, null);
			baseline.setVisibility(View.VISIBLE);
			YoYo.with(Techniques.BounceIn).duration(1000)
					.playOn(tipsLayout);
		} else {
			tipsLayout.setVisibility(View.GONE);
			baseline.setVisibility(View.GONE);
			Drawable drawable = getResources().getDrawable(
					R.drawable.arrow_right_gray);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tipSwitchButton.setCompoundDrawables(null, null, drawable, null);
		}
	}

	@Override
	public void onPostExecute(BaseBean result) {
		// Used for the button decision below when result is some other BaseBean; in that case
		// countDown keeps its previous value.
		RainbowBean rainbowBean = new RainbowBean();
		if (result != null) {
			if (result instanceof RainbowBean) {
				rainbowBean = (RainbowBean) result;
				this.setValue(rainbowBean);
				SharedPreferences.Editor editor = sp.edit();
				editor.putInt("rainbowFishProductId", rainbowBean.getId());
				editor.apply();
				String limitMoneyDetail = rainbowBean.getLimitMoneyDetail();
				if (TextUtils.isEmpty(limitMoneyDetail)) {
					limitMoneyDetailTextView.setVisibility(View.GONE);
				} else {
					limitMoneyDetailTextView.setText(limitMoneyDetail);
					limitMoneyDetailTextView.setVisibility(View.VISIBLE);
				}
				selectedProductId = rainbowBean.getId();
			}

			// A positive countDown means buying has not opened yet, so the runnable takes over the
			// button state. Otherwise buying is disabled if the remaining amount is exactly the
			// string "0", the status is not NORAML, or the user lacks the privilege.
			if (countDown > 0) {
				handler.postDelayed(runnable, 1000);
			} else {
				if ("0".equals(rainbowBean.getRestMoney()) || rainbowBean.getStatus() != RainbowBean.Status.NORAML || !rainbowBean.getRainBowPriviledge()) {
					buyButton.setText(getString(R.string.buy_wait_text));
					inputMoney.setEnabled(false);
					buyButton.setEnabled(false);
					buyButton.invalidate();
					inputMoney.invalidate();
				} else {
					buyButton.setText(getString(R.string.buy_text));
					inputMoney.setEnabled(true);
					buyButton.setEnabled(true);
					buyButton.invalidate();
				}
			}
		} else {
			Toast.makeText(RainbowFishActivity.this,
					 "对不起，服务器繁忙，请稍候重试",
					Toast.LENGTH_LONG).show();
		}
	}

	private void setValue(RainbowBean bean) {
		TextView title = this.getTitleTextView();
		// For a duration of "168" and a type of "天", the title becomes "168天-" followed by the
		// product string.
		productName = bean.getDuration() + bean.getDurationType() + "-" + getString(R.string.rainbowfish_text);
		productnameText.setText(bean.getDuration()+bean.getDurationType());
		title.setText(productName);

		restMoney = bean.getRestMoney();
		restMoneyText.setText(restMoney);
		// A null or empty rate is shown as "0"; the extended rate below is handled the same way.
		String rateText = "0";
		if (bean.getRate() != null && !bean.getRate().isEmpty()) {
			rateText = bean.getRate();
		}
		leftNum.setText(rateText);
		String extendRateText = "0";
		if (bean.getExtendRate() != null && !bean.getExtendRate().isEmpty()) {
			extendRateText = bean.getExtendRate();
		}
		rightNum.setText(extendRateText);
		leijifensane.setText(bean.getTotalInvestedMoney() + "");
		
		// 倒计时
		countDown = Integer.parseInt(bean.getCountDown());
		if (countDown > 0) {
			double hours = Math.floor(countDown / 3600);
			double minutes = Math.floor(countDown / 60) - hours * 60;
			double seconds = Math.floor(countDown) - hours * 60 * 60 - minutes
					* 60;
			countdownText.setText((int)hours + "时" + (int)minutes + "分" + (int)seconds + "秒");
		} else {
			countdownText.setText("0时0分0秒");
		}
		availableMoney.setText(bean.getUserAvailableMoney()+"");
		fensanzhaiquan.setText(bean.getTotalCreditCount()+"");
		rainBowPriviledge = bean.getRainBowPriviledge();
		chanshengshouyi.setText(bean.getExpectedInterest()+"");
		// When the server sends no minimum, the value from an earlier response is kept.
		if(bean.getMinInvestMoney()!=null){
			try{
			minInvestMoney=Integer.parseInt(bean.getMinInvestMoney());
			}catch(NumberFormatException e){
				minInvestMoney=0;}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(buyButton)) {
			buy();
		} else if (v.equals(tipSwitchButton)) {
			switchTip();
		}
	}

	/**
	 * Reads four profile flags from preferences and returns true only when all four are set.
	 * Otherwise it shows a dialog that lists the missing steps; its confirm button opens
	 * UserSecurityActivity, and both buttons dismiss the dialog stored in the dialog field.
	 */
	private boolean checkUserInfo() {
		boolean status = true;
		boolean hadSetIDNum = sp.getBoolean("hadSetIDNum", false);
		boolean hadSetMobile = sp.getBoolean("hadSetMobile", false);
		boolean hadSetRealName = sp.getBoolean("hadSetRealName", false);
		boolean hadBindedBankCard = sp.getBoolean("hadBindedBankCard", false);
		StringBuilder builder = new StringBuilder("请您完善以下信息: ");
		if (!hadSetMobile)
			builder.append("[先绑定手机号]");
		// A missing ID number or a missing real name each add the same "[实名认证]" entry, added once.
		if (!hadSetIDNum || !hadSetRealName)
			builder.append("[实名认证]");
		if (!hadBindedBankCard)
			builder.append("[绑定银行卡]");
		if (!(hadSetMobile && hadSetIDNum && hadSetRealName && hadBindedBankCard)) {
			status = false;
			dialog = ViewUtil.showTips(this, builder.toString(),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 用户安全
							Intent intent = new Intent(
									RainbowFishActivity.this,
									UserSecurityActivity.class);
							RainbowFishActivity.this.startActivity(intent);
							RainbowFishActivity.this.overridePendingTransition(
									R.anim.righttoleft, R.anim.lefttoright);
							dialog.dismiss();
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});

		}
		// Gives the same value the branch above decided, so the result does not depend on the
		// dialog being shown.
		status = hadSetIDNum && hadSetMobile && hadSetRealName
				&& hadBindedBankCard ? true : false;
		return status;
	}

	/**
	 * Looks up every view with $. The amount field starts disabled until onPostExecute or the
	 * runnable enables it, and both clickable views report to onClick.
	 */
	private void initView() {
		leftNum = $(R.id.rainbowfish_left_num);
		rightNum = $(R.id.rainbowfish_right_num);
		restMoneyText = $(R.id.rainbowfish_rest_money_textview);
		availableMoney = $(R.id.rainbowfish_user_available_money_textview);
		inputMoney = $(R.id.rainbowfish_input_money_edittext);
		inputMoney.setEnabled(false);
		buyButton = $(R.id.rainbowfish_buy_button);
		leijifensane = $(R.id.rainlowfish_leijifensane_text);
		chanshengshouyi = $(R.id.rainlowfish_chanshengshouyi_text);
		fensanzhaiquan = $(R.id.rainlowfish_fensanzhaiquan_text);
		tipSwitchButton = $(R.id.rainbowfish_tip_switch);
		tipsLayout = $(R.id.rainbowfish_tips);
		productnameText = $(R.id.productname_text);
		countdownText = $(R.id.rainbowfish_countdown_textview);
		baseline = $(R.id.baseline);
		limitMoneyDetailTextView = $(R.id.limitMoneyDetailTextView);
		
		this.clickListener(tipSwitchButton, this);
		this.clickListener(buyButton, this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Removes any pending tick so the runnable does not update views after the activity is
		// gone.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	/**
	 * While counting, it keeps the button disabled with the wait text. At zero it shows "0时0分0秒",
	 * enables the amount field and the button, and registers the click listener again.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Each tick lowers the countdown by one second and reposts itself every 1000 ms until
			// it reaches zero; onDestroy removes the pending callback.
			--countDown;
			if (countDown > 0) {
				double hours = Math.floor(countDown / 3600);
				double minutes = Math.floor(countDown / 60) - hours * 60;
				double seconds = Math.floor(countDown) - hours * 60 * 60
						- minutes * 60;
				countdownText.setText((int)hours + "时" + (int)minutes + "分" + (int)seconds + "秒");
				handler.postDelayed(this, 1000);
				// Comparing the shown text skips resetting the button on every tick once it
				// already shows the wait text.
				if (!buyButton.getText().toString().equals(getString(R.string.buy_wait_text))) {
					buyButton.setText(getString(R.string.buy_wait_text));
					buyButton.setEnabled(false);
				}
			} else {
				countdownText.setText("0时0分0秒");
				buyButton.setText(getString(R.string.buy_text));
				inputMoney.setEnabled(true);
				clickListener(buyButton, RainbowFishActivity.this);
				buyButton.setEnabled(true);
			}
		}
	};
}
