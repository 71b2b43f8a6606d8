/*
 * Binds DebtsReceiverBean items to rows of the debts list layout. getView fills in the creditor
 * name, rate and amount. It then picks one of two states for the grade flag and the arrow from the
 * bean's grade description and value. Both views are set on every bind, so a recycled row never
 * keeps the state of the item it showed before.
 */
package com.dalvevia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvevia.app.R;
import com.dalvevia.app.receiverbean.DebtsReceiverBean;
import com.dalvevia.app.view.FlagAuto;

public class DebtsListAdapter extends BaseListPageAdapter<DebtsReceiverBean> {

    public DebtsListAdapter(Context context) {
        super(context);
    }

    @Override
    public long getItemId(int position) {
        return list.get(position).getCreditorRightId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.item_debts_list, null);
        }
        DebtsReceiverBean bean = list.get(position);

        FlagAuto flag = ViewHolder.get(convertView, R.id.flagAuto);

        TextView debtsNameTip = ViewHolder.get(convertView, R.id.debtsNameTip);
        TextView debtsName = ViewHolder.get(convertView, R.id.debtsName);
        TextView incomeTip = ViewHolder.get(convertView, R.id.incomeTip);
        TextView income = ViewHolder.get(convertView, R.id.income);
        TextView moneyTip = ViewHolder.get(convertView, R.id.moneyTip);
        TextView money = ViewHolder.get(convertView, R.id.money);
        ImageView arrow = ViewHolder.get(convertView, R.id.arrow);

        debtsNameTip.setText("");
        debtsName.setText(bean.getCreditorName());

        incomeTip.setText("");
        income.setText(bean.getRate());

        moneyTip.setText("");
        // The transfer amount is used when it is present; a null transfer amount falls back to the
        // user's credit amount.
        money.setText(bean.getTransferMoney() == null ? bean.getUserCreditMoney() : bean.getTransferMoney());

        arrow.setVisibility(View.VISIBLE);

        // A grade counts as missing when its description is null or empty or its value is 0. Then
        // the flag is removed from the layout, and the arrow is hidden but keeps its space.
        if (TextUtils.isEmpty(bean.getGradeDescr()) || bean.getGradeValue() == 0) {
            flag.setVisibility(View.GONE);
            arrow.setVisibility(View.INVISIBLE);
        } else {
            // The flag is shown again, as a recycled row may have hidden it.
            flag.setVisibility(View.VISIBLE);
            flag.setText(bean.getGradeDescr());
            flag.setLevel(bean.getGradeValue());
        }
        return convertView;
    }
}
