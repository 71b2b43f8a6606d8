/*
 * Binds InvestdistrRecord items to transferee rows. The period and rate values are split at a
 * colon into a label and a value, each wrapped in its own font colour, and the result is rendered
 * with Html.fromHtml. The other fields are shown as given.
 */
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
        // Ids are positions, not values taken from the record.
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

        person.setText(record.getPerson());

        String periodStr = record.getPeriod();
        // For "Term:12 months" the first colour covers "Term:", colon included, and the second
        // covers "12 months"; text with no colon is shown plain.
        period.setText(Html.fromHtml(getStartStr(periodStr) + getEndStr(periodStr)));

        beginTime.setText(record.getBeginTime());

        money.setText(record.getMoney());

        endTime.setText(record.getEndTime());

        String rateStr = record.getRate();
        rate.setText(Html.fromHtml(getStartStr(rateStr) + getEndStr(rateStr)));

        return convertView;
    }

    /**
     * Returns the text up to and including the colon inside a grey font tag, or the whole text,
     * untagged, when there is no colon.
     */
    private String getStartStr(String text) {
        int index = getColonIndex(text);

        // With no colon the start is the whole string and the end is empty.
        if (index != -1) {
            String startStr = "<font color='#8e8e93'>";
            startStr += text.substring(0, index + 1);
            startStr += "</font>";

            return startStr;
        }

        return text;
    }

    /**
     * Returns the text after the colon inside a second font tag, or an empty string when there is
     * no colon. Start plus end therefore always holds the full text.
     */
    private String getEndStr(String text) {
        int index = getColonIndex(text);

        if (index != -1) {
            String endStr = "<font color='#f3642e'>";
            endStr += text.substring(index + 1);
            endStr += "</font>";

            return endStr;
        }

        return "";
    }

    /**
     * An ASCII colon is searched for first. A full-width colon is used only when the text has no
     * ASCII one, even if the full-width colon comes earlier.
     */
    private int getColonIndex(String text) {
        if (text.contains(":")) {
            return text.indexOf(":");
        } else if (text.contains("：")) {
            return text.indexOf("：");
        } else {
            return -1;
        }
    }

}
