/*
 * Binds SystemInvestment items from the inherited list to rows of the product credit list layout,
 * one row per item. getView inflates a row only when no recycled view is passed in. It then writes
 * the credit name, rate and amount of the bean at that position into the row's text views, and the
 * danger-rate view always gets the same fixed text.
 */
package com.dalvevia.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvevia.app.R;
import com.dalvevia.app.receiverbean.SystemInvestment;

public class CreditListViewAdapter extends BaseListPageAdapter<SystemInvestment> {

    public CreditListViewAdapter(Context context) {
        super(context);
    }

    @Override
    public long getItemId(int position) {
        return list.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.product_credit_list_item, null);
        }
        SystemInvestment bean = list.get(position);

        TextView creditNameView = ViewHolder.get(convertView, R.id.productcredit_name_textview);
        creditNameView.setText(bean.getCreditName());

        TextView creditRateView = ViewHolder.get(convertView, R.id.productcredit_rate_textview);
        creditRateView.setText(bean.getCreditRate());

        TextView creditMoneyView = ViewHolder.get(convertView, R.id.productcredit_money_textview);
        creditMoneyView.setText(bean.getCreditMoney());

        TextView creditDangerRateTextView =
                ViewHolder.get(convertView, R.id.productcredit_danger_rate_textview);

        creditDangerRateTextView.setText("1.00");

        return convertView;
    }
}
