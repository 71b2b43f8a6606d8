/*
 * Binds TranRecordsReceiver items to transaction-record rows that show the type, date, amount and
 * project name. getView cuts the creation time down to its date part and shows the amount after a
 * yuan sign.
 */
package com.dalvevia.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvevia.app.R;
import com.dalvevia.app.receiverbean.TranRecordsReceiver;

public class TranRecordListViewAdapter extends BaseListPageAdapter<TranRecordsReceiver> {

    public TranRecordListViewAdapter(Context context) {
        super(context);
    }

    @Override
    public long getItemId(int position) {
        return list.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.transaction_record_list_item, null);
        }
        TranRecordsReceiver bean = list.get(position);

        TextView typeTextView = ViewHolder.get(convertView, R.id.tran_record_type_textview);
        TextView tranRecordTimeView = ViewHolder.get(convertView, R.id.tranrecord_time_textview);
        TextView tranMoneyView = ViewHolder.get(convertView, R.id.tranrecord_money_textview);
        TextView tranProjectView = ViewHolder.get(convertView, R.id.tranrecord_project_name_textview);
        TextView commissionTextView = ViewHolder.get(convertView, R.id.commissionTextView);

        // createTime is used without a null check, so each record must carry one.
        String createTime = bean.getCreateTime();
        // Keeps only the part before the first space, the date; a time with no space is kept whole.
        if (createTime.indexOf(' ') >= 0) {
            createTime = createTime.substring(0, createTime.indexOf(' '));
        }

        tranRecordTimeView.setText(createTime);
        // The type is dereferenced directly, so each record needs a non-null type.
        typeTextView.setText(bean.getType().getDescription());
        // The amount is shown as given after the yuan sign; it is not reformatted.
        tranMoneyView.setText("￥" + bean.getMoney());
        tranProjectView.setText(bean.getProjectName());

        return convertView;
    }
}
