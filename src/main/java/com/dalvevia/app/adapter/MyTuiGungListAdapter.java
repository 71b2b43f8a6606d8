/*
 * Binds each referral record to a row of item_my_tui_guang that shows username, creation time and
 * status as plain text. Paging and row storage come from BaseListPageAdapter, and child views are
 * cached through ViewHolder.
 */
package com.dalvevia.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvevia.app.R;
import com.dalvevia.app.bean.MyTuiguangBean;

/**
 * 推荐记录列表 适配器
 */
public class MyTuiGungListAdapter extends BaseListPageAdapter<MyTuiguangBean> {

    public MyTuiGungListAdapter(Context context) {
        super(context);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, because the bean has no id of its own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent, so the layout's root layout parameters are not applied
            // from the list.
            convertView = getInflater().inflate(R.layout.item_my_tui_guang, null);
        }
        MyTuiguangBean bean = list.get(position);

        TextView username = ViewHolder.get(convertView, R.id.tuiguang_username_textview);
        username.setText(bean.getUsername());

        TextView createTime = ViewHolder.get(convertView, R.id.tuiguang_create_time_textview);
        createTime.setText(bean.getCreateTime());

        TextView status = ViewHolder.get(convertView, R.id.tuiguang_status_textview);
        status.setText(bean.getStatus());

        return convertView;
    }

}
