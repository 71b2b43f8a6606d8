package com.dalvevia.app.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvevia.app.R;
import com.dalvevia.app.receiverbean.InvestdistrRecord;

/**
 * 转让人列表 适配器
 */

public class TransfereeListAdapter extends BaseListPageAdapter<InvestdistrRecord> {

    public TransfereeListAdapter(Context context) {
        super(context);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.item_transferee_list, null);
        }
        TextView person = ViewHolder.get(convertView, R.id.person);
        TextView period = ViewHolder.get(convertView, R.id.period);
        TextView beginTime = ViewHolder.get(convertView, R.id.beginTime);
        TextView money = ViewHolder.get(convertView, R.id.money);
        TextView endTime = ViewHolder.get(convertView, R.id.endTime);
        TextView rate = ViewHolder.get(convertView, R.id.rate);
        InvestdistrRecord record = list.get(position);

        String personStr = record.getPerson();
        person.setText(personStr);

        String periodStr = record.getPeriod();
        // Splits at the first colon, ASCII or full-width: the label up to and including it in
        // grey, the value after it in orange.
        period.setText(Html.fromHtml(getStartStr(periodStr) + getEndStr(periodStr)));

        String beginTimeStr = record.getBeginTime();
        beginTime.setText(beginTimeStr);

        String moneyStr = record.getMoney();
        money.setText(moneyStr);

        String endTimeStr = record.getEndTime();
        endTime.setText(endTimeStr);

        String rateStr = record.getRate();
        rate.setText(Html.fromHtml(getStartStr(rateStr) + getEndStr(rateStr)));

        return convertView;
    }

    private String getStartStr(String str) {
        int index = getFlagIndex(str);

        // With no colon the start is the whole string and the end is empty.
        if (index != -1) {
            String startStr = "<font color='#8e8e93'>";
            startStr += str.substring(0, index + 1);
            startStr += "</font>";

            return startStr;
        }

        return str;
    }

    private String getEndStr(String str) {
        int index = getFlagIndex(str);

        if (index != -1) {
            String endStr = "<font color='#f3642e'>";
            endStr += str.substring(index + 1);
            endStr += "</font>";

            return endStr;
        }

        return "";
    }

    private int getFlagIndex(String str) {
        // The ASCII colon is checked first, so a string containing both kinds splits at the ASCII
        // one.
        if (str.contains(":")) {
            return str.indexOf(":");
        } else if (str.contains("：")) {
            return str.indexOf("：");
        } else {
            return -1;
        }
    }

}
