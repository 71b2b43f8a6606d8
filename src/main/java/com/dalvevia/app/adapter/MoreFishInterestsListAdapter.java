/*
 * Binds MoreFishInterestsBean items to rows that show the creditor name, product name, repayment
 * date and amount. The creditor name goes through Html.fromHtml, so its last bracketed part can be
 * wrapped in a grey font tag and moved to the end.
 */
package com.dalvevia.app.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvevia.app.R;
import com.dalvevia.app.receiverbean.MoreFishInterestsBean;

public class MoreFishInterestsListAdapter extends BaseListPageAdapter<MoreFishInterestsBean> {

    public MoreFishInterestsListAdapter(Context context) {
        super(context);
    }


    @Override
    public long getItemId(int position) {
        // Row ids are the bean's product id, not the position.
        return list.get(position).getProductId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.item_more_fish_interests, null);
        }

        TextView creditorName = ViewHolder.get(convertView, R.id.creditorName);
        TextView productName = ViewHolder.get(convertView, R.id.productName);
        TextView date = ViewHolder.get(convertView, R.id.repayDate);
        TextView money = ViewHolder.get(convertView, R.id.money);
        MoreFishInterestsBean bean = list.get(position);
        String creditorNameValue = bean.getCreditorName();
        // the trailing "(...)" part of the name is shown in grey
        int startChar = creditorNameValue.lastIndexOf("(");
        int endChar = creditorNameValue.lastIndexOf(")");
        // lastIndexOf returns -1 when a bracket is missing, and then nothing turns grey. Example:
        // "Loan(A)" turns "(A)" grey and appends it after "Loan".
        if (startChar >= 0 && endChar > startChar) {
            // The substring keeps both brackets, and replace removes every copy of it, not just
            // the last: "A(x)B(x)" becomes "AB" followed by a grey "(x)". A name with ")" before
            // "(", such as "a)b(", is left as it is. Because the whole name goes through
            // Html.fromHtml, any markup characters in it are read as HTML as well.
            String hintName = creditorNameValue.substring(startChar, endChar + 1);
            creditorNameValue = creditorNameValue.replace(hintName, "") + "<font color='#8e8e93'>" + hintName + "</font>";
        }
        creditorName.setText(Html.fromHtml(creditorNameValue));
        productName.setText(bean.getProductName());
        date.setText(bean.getRepayDate());
        money.setText(bean.getMoney());

        return convertView;
    }


}
