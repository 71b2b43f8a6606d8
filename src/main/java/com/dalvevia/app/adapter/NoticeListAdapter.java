/*
 * Binds a list of notices to notice_item rows that show title, time and note. The list is replaced
 * as a whole through setList, and child views are looked up once per row through ViewHolder.
 */
package com.dalvevia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvevia.app.R;
import com.dalvevia.app.bean.NoticeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知列表 适配器: 每行显示标题、时间与内容
 */
public class NoticeListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<NoticeBean> list = new ArrayList<NoticeBean>();

	public NoticeListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Only the reference is swapped; the caller must call notifyDataSetChanged afterwards. The
	 * list must not be null, because getCount calls size on it.
	 */
	public void setList(List<NoticeBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the notice's own id, so row ids stay with their notices when the list order
		// changes.
		return list.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against the parent without attaching, so the parent's layout parameters
			// apply.
			convertView = inflater.inflate(R.layout.notice_item, parent, false);
		}
		NoticeBean bean = list.get(position);

		TextView title = ViewHolder.get(convertView, R.id.title);
		title.setText(bean.getTitle());

		TextView time = ViewHolder.get(convertView, R.id.time);
		time.setText(bean.getTime());

		TextView note = ViewHolder.get(convertView, R.id.note);
		note.setText(bean.getNote());

		return convertView;
	}

}
