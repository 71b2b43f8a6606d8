/*
 * A table row that inflates three text views and fills them in order from a list of up to three
 * strings. Any slot without text is hidden.
 */
package com.dalvevia.app.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.dalvevia.app.R;

import java.util.ArrayList;

public class DebtsLevelViewGroup extends TableRow {

	private TextView text1;
	private TextView text2;
	private TextView text3;

	public DebtsLevelViewGroup(Context context) {
		this(context, null);
	}

	public DebtsLevelViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		View view = View.inflate(context, R.layout.debts_level_viewgroup, this);
		
		text1 = (TextView) view.findViewById(R.id.text1);
		text2 = (TextView) view.findViewById(R.id.text2);
		text3 = (TextView) view.findViewById(R.id.text3);
		
	}

	/**
	 * Only list sizes 1 to 3 fill slots. Any other size, including 0 or 4, leaves all three
	 * hidden. Empty strings hide their slot too, so ["a", ""] shows only text1. A null list throws
	 * at size().
	 */
	public void setText(ArrayList<String> text) {
		String text1Str = null;
		String text2Str = null;
		String text3Str = null;
		if (text.size() == 1) {
			text1Str = text.get(0);
		} else if (text.size() == 2) {
			text1Str = text.get(0);
			text2Str = text.get(1);
		} else if (text.size() == 3) {
			text1Str = text.get(0);
			text2Str = text.get(1);
			text3Str = text.get(2);
		}
		if (!TextUtils.isEmpty(text1Str)) {
			text1.setText(text1Str);
			text1.setVisibility(VISIBLE);
		} else {
			// GONE rather than INVISIBLE, so a hidden slot takes no room in the row.
			text1.setVisibility(GONE);
		}
		if (!TextUtils.isEmpty(text2Str)) {
			text2.setVisibility(VISIBLE);
			text2.setText(text2Str);
		} else {
			text2.setVisibility(GONE);
		}
		if (!TextUtils.isEmpty(text3Str)) {
			text3.setText(text3Str);
			text3.setVisibility(VISIBLE);
		} else {
			text3.setVisibility(GONE);
		}
	}

}
