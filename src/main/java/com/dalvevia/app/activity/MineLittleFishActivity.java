/*
 * Shows the user's little-fish balance and lets them transfer part of it out. onCreate builds the
 * views and posts a request for the balance and interest figures. The returned checkingAcctMoney
 * is kept as a string; it is both the cap checked before a transfer and the value handed to the
 * where-is-money screen. A transfer passes input checks and a confirmation dialog, then posts the
 * amount, and the isProcessing flag turns away further submissions until the response arrives.
 * Separately, each onStart asks LittleFishManager for purchase-limit data, which arrives in
 * onPostExecute(BaseBean) and swaps the limitations click from a loading toast to a dialog.
 */
package com.dalvevia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevia.app.BTYAlertDialog;
import com.dalvevia.app.CenterLittleFishDialog;
import com.dalvevia.app.R;
import com.dalvevia.app.bean.BaseBean;
import com.dalvevia.app.bean.ListSmallFishLimitBuyDataBean;
import com.dalvevia.app.manager.LittleFishManager;
import com.dalvevia.app.task.IOnResult;
import com.dalvevia.app.task.RequestPostNeedAuthTask;
import com.dalvevia.app.util.AppUtil;
import com.dalvevia.app.util.ViewUtil;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONObject;

public class MineLittleFishActivity extends AbstractAsyncActivity implements IOnResult {
    private TextView yestodayInterestTextView;
    private TextView totalCheckingAcctInterestTextView;
    private TextView totalInvestMoneyTextView;
    private Button interestDetailButton;
    private TextView whereismoneyTextView;
    private Button investButton;
    private TextView transferOutMoneyButton;
    private EditText transferOutMoneyTextView;
    /**
     * Starts as "0", so before the balance loads any positive amount fails the cap check. It is a
     * decimal string so that BigDecimal can compare and subtract it without rounding.
     */
    private String checkingAcctAvailableMoney = "0";
    private BTYAlertDialog dialog;
    /**
     * True from the moment a transfer request is built until its response is handled; both the
     * transfer button and the dialog's confirm button check it.
     */
    private boolean isProcessing;
    private LittleFishManager manager;
    private LinearLayout littleFishLimitations;
    private Button claimInformationButton;
    private CenterLittleFishDialog centerLittleFishDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_littlefish);
        setCustomerTitle("个人中心-小金鱼", true);

        // Created here because onStart uses it.
        manager = new LittleFishManager(this);

        initView();
        loadUserLittleFish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so each return to the screen reloads the limit data and builds a
        // new dialog in onPostExecute.
        manager.loadSmallFishLimitBuyData(this);
    }

    private void initView() {
        yestodayInterestTextView = (TextView) findViewById(R.id.mine_littlefish_yestoday_interest_textview);
        littleFishLimitations = $(R.id.littleFishLimitations);
        // Placeholder listener: until limit data arrives this only shows a loading toast, and
        // onPostExecute replaces it.
        littleFishLimitations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), "正在加载数据", Toast.LENGTH_LONG).show();
            }
        });
        claimInformationButton = $(R.id.claimInformationButton);
        whereismoneyTextView = (TextView) findViewById(R.id.mine_littlefish_whereismoney_textview);
        whereismoneyTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(MineLittleFishActivity.this, ProductCreditStatisticActivity.class);
                intent.putExtra("isCheckingAcctProduct", true);
                intent.putExtra("acct_product_type", AppUtil.ProductType.LITTLEFISH);
                // Passes the last known balance string, so before loadUserLittleFish returns it is
                // still "0".
                intent.putExtra("checkingAcctAvailableMoney", checkingAcctAvailableMoney);
                startActivity(intent);
                overridePendingTransition(R.anim.righttoleft, R.anim.lefttoright);
            }
        });
        totalCheckingAcctInterestTextView = (TextView) findViewById(R.id.mine_littlefish_total_interest_textview);
        totalInvestMoneyTextView = (TextView) findViewById(R.id.mine_littlefish_total_invest_money_textview);
        interestDetailButton = (Button) findViewById(R.id.mine_littlefish_interest_detail_button);
        setViewOnClickListener(interestDetailButton, this, MineLittleFishInterestListActivity.class);
        investButton = (Button) findViewById(R.id.mine_littlefish_invest_button);
        setViewOnClickListener(investButton, this, LittleFishActivity.class);
        transferOutMoneyTextView = (EditText) findViewById(R.id.mine_littlefish_transferout_money_textview);
        ViewUtil.checkDecimalNumber(transferOutMoneyTextView);
        transferOutMoneyButton = (TextView) findViewById(R.id.mine_littlefish_transferout_money_button);
        transferOutMoneyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!isProcessing) {
                    final String transferOutMoney = transferOutMoneyTextView.getText().toString();
                    // Example: with a balance of "100.50", input "200" is over the cap and only
                    // toasts, "50" opens the confirmation, and empty input or "0" gets the
                    // invalid-amount toast.
                    if (!TextUtils.isEmpty(transferOutMoney)
                            && new BigDecimal(transferOutMoney).compareTo(BigDecimal.ZERO) > 0) {
                        if (new BigDecimal(transferOutMoney).compareTo(new BigDecimal(checkingAcctAvailableMoney)) > 0) {
                            Toast.makeText(MineLittleFishActivity.this, "转出金额超过了持有份额", Toast.LENGTH_SHORT).show();
                        } else {
                            dialog = ViewUtil.showTips(MineLittleFishActivity.this, "确定转出?", new View.OnClickListener() {
                                public void onClick(View v) {
                                    // Checked again at confirm time, because the flag is read when
                                    // this button is tapped, not when the dialog was opened; the
                                    // dialog is closed either way.
                                    if (!isProcessing) {
                                        transferOutMoney(transferOutMoney);
                                    } else {
                                        Toast.makeText(MineLittleFishActivity.this, "转出处理中，请稍后", Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                    dialog.dismiss();
                                }
                            }, new View.OnClickListener() {
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    } else {
                        Toast.makeText(MineLittleFishActivity.this, "请输入正确的转出金额", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(MineLittleFishActivity.this, "转出处理中，请稍后", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void transferOutMoney(final String transferOutMoney) {
        String transferOutMoneyUrl = getString(R.string.base_uri)
                + getString(R.string.mine_littlefish_transferout_money_url);
        // Set before the task starts, so taps that arrive while the request is in flight are
        // turned away.
        isProcessing = true;
        // The names array and the execute argument are given in the same order: one name for the
        // one amount.
        new RequestPostNeedAuthTask(this, transferOutMoneyUrl, new String[] { "transferMoney" }) {
            @Override
            protected void onPreExecute() {
                showLoadingProgressDialog();
            }

            @Override
            protected void onPostExecute(String data) {
                dismissProgressDialog();
                JSONObject dataJsonObject = ViewUtil.string2JSON(data);
                String message = dataJsonObject.optString("message");
                // With an empty message nothing is shown or updated, even if result is true; the
                // flag is still cleared below.
                if (!TextUtils.isEmpty(message)) {
                    Toast.makeText(MineLittleFishActivity.this, message, Toast.LENGTH_SHORT).show();
                    if (dataJsonObject.optBoolean("result")) {
                        // The balance is updated locally instead of reloaded. For example, 100.50
                        // minus 50 gives 50.50, which is also the cap the next check uses.
                        checkingAcctAvailableMoney = new BigDecimal(checkingAcctAvailableMoney).subtract(
                                new BigDecimal(transferOutMoney)).toString();
                        totalInvestMoneyTextView.setText(checkingAcctAvailableMoney);
                    }
                }
                // Cleared on every response path so that the next transfer is allowed.
                isProcessing = false;
            }
        }.execute(transferOutMoney);
    }

    private void loadUserLittleFish() {
        String userBigfishUrl = getString(R.string.base_uri) + getString(R.string.user_littlefish_uri);
        new RequestPostNeedAuthTask(this, userBigfishUrl, null) {
            @Override
            protected void onPostExecute(String data) {
                // An empty response is taken as a network failure, and the balance keeps its
                // previous value.
                if (!TextUtils.isEmpty(data)) {
                    JSONObject dataJsonObject = ViewUtil.string2JSON(data);
                    // Defaults to "0" when the key is missing, which keeps the later BigDecimal
                    // parsing working; the displayed copy below has no default and shows empty
                    // text instead.
                    checkingAcctAvailableMoney = dataJsonObject.optString("checkingAcctMoney", "0");
                    totalCheckingAcctInterestTextView.setText(dataJsonObject.optString("checkingAcctInterest"));
                    totalInvestMoneyTextView.setText(dataJsonObject.optString("checkingAcctMoney"));
                    yestodayInterestTextView.setText(dataJsonObject.optString("yestodayInterest"));
                } else {
                    Toast.makeText(MineLittleFishActivity.this, "对不起，请检查网络", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    @Override
    public void onPostExecute(BaseBean bean) {
        // Null or any other bean type is ignored, which leaves the loading toast in place.
        if (bean != null && bean instanceof ListSmallFishLimitBuyDataBean) {
            ListSmallFishLimitBuyDataBean smallFishBean = (ListSmallFishLimitBuyDataBean) bean;
            List<ListSmallFishLimitBuyDataBean> list = smallFishBean.getList();
            // The dialog is built once per result and reused for every tap until the next onStart
            // reload.
            centerLittleFishDialog = new CenterLittleFishDialog.Builder(this).setList(list).create();
            littleFishLimitations.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    centerLittleFishDialog.show();
                }
            });
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null until limit data has arrived; dismissing here keeps the dialog's window from
        // outliving the activity.
        if (centerLittleFishDialog != null) {
            centerLittleFishDialog.dismiss();
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
