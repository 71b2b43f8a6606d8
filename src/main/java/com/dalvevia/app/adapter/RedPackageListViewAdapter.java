/*
 * Binds RedPackageBean items to red-package rows that show the type, status text, amount and
 * unlock condition. getView chooses the row's text colours from the bean's status. Every text and
 * colour is set on each bind, so a recycled row shows only the current bean.
 */
package com.dalvevia.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvevia.app.R;
import com.dalvevia.app.parambean.RedPackageBean;

public class RedPackageListViewAdapter extends BaseListPageAdapter<RedPackageBean> {

    public RedPackageListViewAdapter(Context context) {
        super(context);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable: after the list changes, the same id can
        // belong to a different bean.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.red_package_list_item, null);
        }
        RedPackageBean bean = list.get(position);

        TextView typeTextView = ViewHolder.get(convertView, R.id.redpackage_type_textview);
        typeTextView.setText(bean.getType());

        TextView statusView = ViewHolder.get(convertView, R.id.redpackage_status_textview);
        statusView.setText(bean.getStatusDescription());

        TextView moneyTextView = ViewHolder.get(convertView, R.id.redpackage_money_textview);
        moneyTextView.setText(bean.getMoney());

        TextView conditionTextView = ViewHolder.get(convertView, R.id.redpackage_condition_textview);
        // The condition is shown after the unlock prefix taken from the string resources.
        conditionTextView.setText(getString(R.string.red_package_unlock_text) + bean.getCondition());

        RedPackageBean.Status status = bean.getStatus();
        // Only SUCCESS items are greyed; other statuses get the layout's colours back, as a
        // recycled row may have shown a SUCCESS item.
        if (status == RedPackageBean.Status.SUCCESS) {
            typeTextView.setTextColor(getColor(R.color.color_999999));
            statusView.setTextColor(getColor(R.color.color_999999));
            moneyTextView.setTextColor(getColor(R.color.color_999999));
            conditionTextView.setTextColor(getColor(R.color.color_999999));
        } else {
            typeTextView.setTextColor(getColor(R.color.fontColor));
            statusView.setTextColor(getColor(R.color.blue));
            moneyTextView.setTextColor(getColor(R.color.holdings_orange));
            conditionTextView.setTextColor(getColor(R.color.fontColor));
        }

        return convertView;
    }
}
