/*
 * Binds RecordsBean items to investment-record rows and passes each row's button clicks to the
 * InvestRecordListener given to the constructor. getView fills in the text fields. It then shows
 * or hides four optional controls from the bean's flags: the redeem flag, the credit-rights list,
 * the renewal details and the contract. It attaches a new click listener to each control it shows.
 * setRedeemSuccess switches a bound row to its post-redemption state. It changes both the bean and
 * the view, so a later getView for the same bean draws the same thing.
 */
package com.dalvevia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvevia.app.R;
import com.dalvevia.app.receiverbean.RecordsBean;

public class InvestRecordListViewAdapter extends BaseListPageAdapter<RecordsBean> {

    /**
     * Receives every click made in this adapter's rows; it is set once, at construction.
     */
    private InvestRecordListener listener;

    public InvestRecordListViewAdapter(Context context, InvestRecordListener listener) {
        super(context);

        this.listener = listener;
    }

    @Override
    public long getItemId(int position) {
        return list.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.invest_record_list_item, null);
        }

        TextView productNameView =
                ViewHolder.get(convertView, R.id.investrecord_product_name_textview);
       TextView productRateTextView =
                ViewHolder.get(convertView, R.id.investrecord_product_rate_textview);
        TextView repayDateView =
                ViewHolder.get(convertView, R.id.investrecord_repay_date_textview);
        TextView investMoneyView =
                ViewHolder.get(convertView, R.id.investrecord_repay_principle_textview);
        TextView interestTextView =
                ViewHolder.get(convertView, R.id.investrecord_repay_interest_textview);
        TextView statusTextView = ViewHolder.get(convertView, R.id.investrecord_status_textview);
        final TextView contractTextView = ViewHolder.get(convertView, R.id.contractTextView);
        final TextView flagTextView = ViewHolder.get(convertView, R.id.investrecord_flag_textview);
        final TextView operationTextView = ViewHolder.get(convertView, R.id.investrecord_operation_textview);
        final TextView renewedButton = ViewHolder.get(convertView, R.id.renewedButton);
        // Final so that the click listeners below capture this row's bean; each listener reads the
        // bean when it is clicked, not when it is bound.
        final RecordsBean bean = list.get(position);

        productNameView.setText(bean.getProductName());
        productRateTextView.setText(bean.getRate());
        repayDateView.setText(bean.getRepayDate());
        investMoneyView.setText(bean.getMoney());
        interestTextView.setText(bean.getInterest());
        // The status line is the prefix from the string resources followed by the bean's status.
        statusTextView.setText(getString(R.string.investrecord_status_text) + bean.getStatus());


        // When a bean has both flags set, redeem is shown rather than redeem details; with neither
        // flag, the flag view is removed. Each branch that shows the view replaces its listener,
        // so a recycled view never calls back with an earlier bean.
        if(bean.isShowRedeemBtn()) {
            flagTextView.setText("赎回");
            flagTextView.setVisibility(View.VISIBLE);
            flagTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.redeem(bean);
                }
            });
        } else if(bean.isShowRedeemDetailsBtn()) {
            flagTextView.setText("赎回详情");
            flagTextView.setVisibility(View.VISIBLE);
            flagTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.redeemDetails(bean);
                }
            });
        } else {
            flagTextView.setVisibility(View.GONE);
        }

        if(bean.isShowCRListBtn()) {
            operationTextView.setVisibility(View.VISIBLE);
            operationTextView.setText("债权列表");
            operationTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.showCRList(bean);
                }
            });
        } else {
            operationTextView.setVisibility(View.GONE);
        }

        // Unlike the other callbacks, which get only the bean or the URL, the renewal callback
        // also gets the row position.
        if(bean.isRenewed()) {
            renewedButton.setVisibility(View.VISIBLE);
            renewedButton.setText("续签详情");
            renewedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.renewed(position, bean);
                }
            });
        } else {
            renewedButton.setVisibility(View.GONE);
        }

        // The contract button needs both the bean's flag and a contract URL that is neither null
        // nor empty. The URL is read from the bean again when the button is clicked.
        if(bean.isShowContractBtn() && !TextUtils.isEmpty(bean.getContractUrl())) {
            contractTextView.setVisibility(View.VISIBLE);
            contractTextView.setText("合同");
            contractTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.contract(bean.getContractUrl());
                }
            });
        } else {
            contractTextView.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Switches a row's flag view to the redeem-details state after a redemption, matching what
     * getView shows for beans with the details button; the bean is marked too, so a rebind keeps it.
     */
    public void setRedeemSuccess(final RecordsBean bean, TextView flagTextView) {
        bean.setShowRedeemBtn(false);
        bean.setShowRedeemDetailsBtn(true);
        flagTextView.setText("赎回详情");
        flagTextView.setVisibility(View.VISIBLE);
        flagTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.redeemDetails(bean);
            }
        });
    }

    /**
     * Callbacks for the row controls. Each one is called from the matching view's click listener
     * on the UI thread, with the bean that getView or setRedeemSuccess last bound to that view.
     */
    public interface InvestRecordListener {
        void redeem(RecordsBean bean);

        void redeemDetails(RecordsBean bean);

        void showCRList(RecordsBean bean);

        void renewed(int position, RecordsBean bean);//续签

        void contract(String url);//合同
    }
}
