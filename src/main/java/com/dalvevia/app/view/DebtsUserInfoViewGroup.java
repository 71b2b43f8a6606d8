package com.dalvevia.app.view;

import android.content.Context;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.dalvevia.app.R;

/**
 * Table row of a label and its value, used for the borrower and repayment sections.
 */
public class DebtsUserInfoViewGroup extends TableRow {

	private TextView text1;
	private TextView text2;

	public DebtsUserInfoViewGroup(Context context) {
		super(context);
		View view = View.inflate(context, R.layout.debts_user_info_group_view, this);

		text1 = (TextView) view.findViewById(R.id.text1);
		text2 = (TextView) view.findViewById(R.id.text2);
	}

	public void setText(String key, String value) {
		text1.setText(key);
		text2.setText(value);
	}

}
