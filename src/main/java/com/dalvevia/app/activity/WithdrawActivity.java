/*
 * Runs the withdrawal screen. On creation it fetches the account's available balance, bound bank
 * card, trade-password status and processing window from the server, and stores them in fields.
 * The submit button and the precheck both read those fields. A withdrawal passes through four
 * steps in order: the card/password precheck, a confirmation if outside processing hours, amount
 * validation, and a trade-password grid dialog. Filling the grid posts the request, and on success
 * the screen hands off to the result screen.
 */
package com.dalvevia.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevia.app.BTYAlertDialog;
import com.dalvevia.app.R;
import com.dalvevia.app.WithdrawTradePasswordDialog;
import com.dalvevia.app.task.RequestPostNeedAuthTask;
import com.dalvevia.app.util.ViewUtil;
import com.jungly.gridpasswordview.GridPasswordView;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class WithdrawActivity extends AbstractAsyncActivity {

	private SharedPreferences sp;
	private EditText withdrawMoneyEditText;
	private TextView bankCardTextView;
	private Button withdrawSubmitBtn;
	private BTYAlertDialog dialog;
	/**
	 * Server-reported flag, read by withdrawPreCheck only when the stored "hadTradePassword"
	 * preference is false.
	 */
	private boolean hadTransactionPassword;

	/**
	 * Until the server info arrives this stays "0.00", so an amount of 100 (within the 2 and 49999
	 * bounds) is rejected as above the available money.
	 */
	private String accountAvailableMoney = "0.00";

	/**
	 * A non-empty value counts as a bound card in withdrawPreCheck even when the stored preference
	 * says otherwise.
	 */
	private String bankCardInfo;
	private Button allWithDraw;
	private TextView withdrawProcessTime;
	/**
	 * False until the server reports otherwise, so a submit before the info loads always asks for
	 * confirmation first.
	 */
	private boolean inProcessWithdrawTime;

	private Button forgetPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw);
		setCustomerTitle(getString(R.string.withdraw_text), true);

		TextView titleRightTextView = getTitleRightTextView();
		titleRightTextView.setCompoundDrawablesWithIntrinsicBounds(null,
				null, getResources().getDrawable(R.drawable.question_icon),
				null);
		ViewUtil.setQuestionClick(titleRightTextView,this);

		sp = getSharedPreferences("config", MODE_PRIVATE);

		initView();

		// The info is always loaded; the check runs when it has come, so the server's values can
		// pass it when the stored flags are unset.
		loadWithdrawInfo();

	}

	private void initView() {
		bankCardTextView = (TextView) findViewById(R.id.withdraw_bankcard_textview);
		withdrawMoneyEditText = (EditText) findViewById(R.id.withdraw_money_edittext);
		allWithDraw = $(R.id.allWithDraw);

		withdrawProcessTime = $(R.id.withdrawProcessTime);

		forgetPassword = $(R.id.forgetPassword);
		forgetPassword.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WithdrawActivity.this,
						TradePasswordModificationActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.righttoleft,
						R.anim.hold);
			}
		});

		ViewUtil.checkDecimalNumber(withdrawMoneyEditText);

		withdrawSubmitBtn = (Button) findViewById(R.id.withdraw_submit_button);
		withdrawSubmitBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A failing precheck shows its own dialog and stops here, so neither the
				// processing-time tip nor amount validation is reached.
				if (withdrawPreCheck()) {
					if (!inProcessWithdrawTime) {
						// Both listeners dismiss through the shared dialog field, which this
						// assignment points at the tip just shown; confirming still runs the full
						// amount validation.
						dialog=ViewUtil.showTips(WithdrawActivity.this, "当前的提现操作不在处理时间内，是否确定提现？",
								new OnClickListener(){
									@Override
									public void onClick(View v) {
										withdrawMoney();
										dialog.dismiss();
									}
								}, new OnClickListener(){
									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								});
					} else {
						withdrawMoney();
					}

				}
				
			}

		});

	}

	/**
	 * Only the first failing rule shows a toast. For example, "2" is rejected because it is not
	 * above 2, while "2.01" passes. "49999.01" is over the single-withdrawal cap. "150" against an
	 * available "100.00" fails the balance check. Only an amount passing every rule opens the
	 * password dialog.
	 */
	private void withdrawMoney() {
		String withdrawMoney = withdrawMoneyEditText.getText().toString();
		if (withdrawMoney.equals("")) {
			Toast.makeText(WithdrawActivity.this, "请输入提现金额", Toast.LENGTH_LONG)
					.show();
		} else if (new BigDecimal(withdrawMoney).compareTo(new BigDecimal(2)) <= 0) {
			Toast.makeText(WithdrawActivity.this, "提现金额必须大于2元",
					Toast.LENGTH_LONG).show();
		} else if (new BigDecimal(withdrawMoney).compareTo(new BigDecimal(
				"49999")) > 0) {
			Toast.makeText(WithdrawActivity.this, "单笔提现金额不能大于49999元",
					Toast.LENGTH_LONG).show();
		} else if (new BigDecimal(withdrawMoney)
				.compareTo(new BigDecimal(accountAvailableMoney)) > 0) {
			Toast.makeText(WithdrawActivity.this, "提现金额不能大于您的可提现金额："
					+ accountAvailableMoney, Toast.LENGTH_SHORT).show();
		}

		else {
			showWithdrawDialog(withdrawMoney);
		}
	}

	/**
	 * Each requirement counts as met if either the stored preference or the loaded server data
	 * says so. With neither met, the two message parts are joined into one sentence; with only the
	 * password missing, the password prompt starts the sentence on its own. It returns false after
	 * showing the tip, whose confirm opens the security screen and whose cancel closes this
	 * screen.
	 */
	private boolean withdrawPreCheck() {
		boolean hadTradePassword = sp.getBoolean("hadTradePassword", false);
		boolean hadBindBankCard = sp.getBoolean("hadBindedBankCard", false);
		
		if (!hadTradePassword) {
			hadTradePassword = hadTransactionPassword;
		}
		

		// A stored false is overridden only by a non-empty card string from the server.
		if (!hadBindBankCard) {
			if (!TextUtils.isEmpty(bankCardInfo)) {
				hadBindBankCard = true;
			} else {
				hadBindBankCard = false;
			}
		}

		StringBuilder builder = new StringBuilder();
		if (!hadBindBankCard) {
			builder.append("请您先[绑定银行卡]");
		}

		if (!hadTradePassword) {
			if (!hadBindBankCard) {
				builder.append("并[设置交易密码]");
			} else {
				builder.append("请您先[设置交易密码]");
			}

		}

		if (!hadBindBankCard || !hadTradePassword) {

			dialog=ViewUtil.showTips(this, builder.toString(),
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(WithdrawActivity.this,
									UserSecurityActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.righttoleft, R.anim.lefttoright);
							dialog.dismiss();

						}
					}, new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							// Declining leaves no way to withdraw, so the whole screen is closed
							// rather than just the tip.
							finish();
						}
					});
			return false;
		}

		return true;

	}

	/**
	 * There is no confirm button: onMaxLength fires once the grid is full and submits at once with
	 * the entered password. The negative button only dismisses.
	 */
	private void showWithdrawDialog(final String withdrawMoney) {
		WithdrawTradePasswordDialog.Builder builder = new WithdrawTradePasswordDialog.Builder(
				WithdrawActivity.this);
		builder.setMessage(getResources().getString(
				R.string.withdraw_tradepassword_dialog_money_tips_text)
				+ " " + withdrawMoney);
		builder.setTitle(getResources().getString(
				R.string.withdraw_tradepassword_dialog_tradepassword_tips_text));

		builder.setPositiveButton(new GridPasswordView.OnPasswordChangedListener() {
			@Override
			public void onMaxLength(String psw) {
				submitWithdraw(withdrawMoney, psw);

			}

			@Override
			public void onChanged(String psw) {

			}
		});

		builder.setNegativeButton(
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();

		final GridPasswordView gridPasswordView = builder
				.getGridPasswordView();

		// Focus the password input shortly after the dialog is shown
		gridPasswordView.postDelayed(new Runnable() {
			@Override
			public void run() {
				gridPasswordView.setFocus();
			}

		}, 300);

	}

	private void submitWithdraw(final String withdrawMoney, String withdrawPassword) {
		String withdrawSubmitUrl = getString(R.string.base_uri)
				+ getString(R.string.withdraw_submit_uri);
		// The two parameter names are listed in the same order as the two values passed to execute
		// below.
		new RequestPostNeedAuthTask(this, withdrawSubmitUrl, new String[] {
				"withdrawMoney", "transactionPassword" }) {
			@Override
			protected void onPostExecute(String results) {
				
				dismissProgressDialog();
				JSONObject jsonObject = ViewUtil.string2JSON(results);
				
				// The server's message is toasted whether or not the withdrawal succeeded.
				String message = jsonObject.optString("message");
				if (!TextUtils.isEmpty(message)) {
					Toast.makeText(WithdrawActivity.this, message,
							Toast.LENGTH_SHORT).show();
				}

				// optBoolean yields false when "result" is missing, so the user stays on this form
				// and can retry.
				boolean result = jsonObject.optBoolean("result");
				if (result) {
					Intent intent = new Intent(WithdrawActivity.this,
							WithdrawReultActivity.class);
					intent.putExtra("withdrawResult", "success");
					intent.putExtra("withdrawMoney", withdrawMoney);
					startActivity(intent);
					// Finishing here keeps this form out of the back stack behind the result
					// screen.
					finish();
					overridePendingTransition(R.anim.righttoleft,
							R.anim.hold);
				}

			}

			@Override
			protected void onPreExecute() {
				showLoadingProgressDialog();
			}
		}.execute(withdrawMoney, withdrawPassword);
	}

	/**
	 * Fills the fields that the precheck, the amount checks and the all-withdraw button rely on.
	 * It ends by running the precheck, so a missing card or password is prompted for as soon as
	 * data arrives. A parse failure toasts the exception message and leaves the defaults in place.
	 */
	private void loadWithdrawInfo() {
		String userAccountUrl = getString(R.string.base_uri)
				+ getString(R.string.withdraw_init_uri);
		new RequestPostNeedAuthTask(this, userAccountUrl, null) {
			@Override
			protected void onPostExecute(String results) {
				dismissProgressDialog();

				try {
					JSONObject jsonObject = new JSONObject(results);
					accountAvailableMoney = jsonObject
							.optString("availableMoney");
					withdrawMoneyEditText.setHint(getString(
							R.string.withraw_avalable_money_text,
							accountAvailableMoney));

					// optString yields "" for a missing key, which is shown as the unbound-card
					// text.
					bankCardInfo = jsonObject.optString("bankCardInfo");
					if (TextUtils.isEmpty(bankCardInfo)) {
						bankCardTextView.setText(getString(
								R.string.withraw_bankcard_number_text, "未绑定银行卡"));
					} else {
						bankCardTextView.setText(getString(
								R.string.withraw_bankcard_number_text,
								bankCardInfo));
					}

					hadTransactionPassword = jsonObject
							.optBoolean("hadTransactionPassword");

					String processWithdrawStartTime = jsonObject
							.optString("processWithdrawStartTime");
					String processWithdrawEndTime = jsonObject
							.optString("processWithdrawEndTime");
					inProcessWithdrawTime = jsonObject.optBoolean(
							"inProcessWithdrawTime", false);

					withdrawProcessTime
							.setText(getString(R.string.withdraw_tips2_text,
									processWithdrawStartTime,
									processWithdrawEndTime));

					// The listener is attached only after a successful load, so the all-withdraw
					// button fills in the server's balance, never the default.
					allWithDraw.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							withdrawMoneyEditText
									.setText(accountAvailableMoney);
						}
					});

					withdrawPreCheck();

				} catch (JSONException e) {
					Toast.makeText(WithdrawActivity.this, e.getMessage(),
							Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			protected void onPreExecute() {
				showLoadingProgressDialog();
			}
		}.execute(new String[] {});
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
