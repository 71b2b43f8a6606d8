/*
 * Shows bank transfer limits as a table: a header row followed by one row per BankInfoBean.
 * Adapter positions are shifted by one: position 0 is the header, and position n reads list item n
 * - 1 in getItem, getItemId and getView. getView splits each bean's description into single, daily
 * and monthly limit columns.
 */
package com.dalvevia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvevia.app.R;
import com.dalvevia.app.bean.BankInfoBean;

import java.util.ArrayList;

public class TableAdapter extends BaseAdapter {

	private final String TAG = TableAdapter.class.getSimpleName();

	private LayoutInflater inflater;
	private Context context;
	private ArrayList<BankInfoBean> list = new ArrayList<BankInfoBean>();

	public TableAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 设置集合
	 * 
	 * @param list
	 */
	public void setList(ArrayList<BankInfoBean> list) {
		this.list = list;
		// Tells the attached views to rebuild from the replacement list.
		notifyDataSetInvalidated();
	}

	@Override
	public int getCount() {
		// One extra row for the header. The list starts empty, so before setList is called the
		// count is 1 and only the header shows.
		return list.size() + 1;
	}

	// position 0 is the header row
	@Override
	public Object getItem(int position) {
		if (position == 0) {
			return null;
		}
		return list.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		if (position == 0) {
			// The header has no bean, so it gets the id -1.
			return -1;
		}
		return list.get(position - 1).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.table_item, null);
		}

		BankInfoBean bean = null;
		if (position != 0) {
			bean = list.get(position - 1);
		}

		TextView tv1 = ViewHolder.get(convertView, R.id.text1);
		TextView tv2 = ViewHolder.get(convertView, R.id.text2);
		TextView tv3 = ViewHolder.get(convertView, R.id.text3);
		TextView tv4 = ViewHolder.get(convertView, R.id.text4);

		if (bean == null) {
			// Texts and colours are set in both branches, because a recycled view can move between
			// the header and a data row.
			int color = context.getResources().getColor(R.color.black);
			tv1.setText("银行名称");
			tv1.setTextColor(color);
			tv2.setText("单笔限额(元)");
			tv2.setTextColor(color);
			tv3.setText("单日限额(元)");
			tv3.setTextColor(color);
			tv4.setText("单月限额(元)");
			tv4.setTextColor(color);
		} else {
			String description = bean.getDescription();
			String newDescription = description;

			// The labels are stripped so that only the numbers and slashes remain. For example,
			// "单笔限额(元):5000/单日限额(元):20000/单月限额(元):100000" becomes "5000/20000/100000" and splits
			// into three columns.
			newDescription = newDescription.replace("限额(元):", "");
			newDescription = newDescription.replace("单笔", "");
			newDescription = newDescription.replace("单日", "");
			newDescription = newDescription.replace("单月", "");

			String[] descriptionArray = newDescription.split("/");

			int color = context.getResources().getColor(R.color.fontColor);
			tv1.setText(bean.getName());
			tv1.setTextColor(color);
			tv2.setTextColor(color);
			tv3.setTextColor(color);
			tv4.setTextColor(color);
			// Any other number of parts puts the whole unparsed description into all three limit
			// columns.
			if (descriptionArray.length == 3) {
				tv2.setText(descriptionArray[0]);
				tv3.setText(descriptionArray[1]);
				tv4.setText(descriptionArray[2]);
			} else {
				tv2.setText(description);
				tv3.setText(description);
				tv4.setText(description);
			}
		}

		return convertView;
	}

}
