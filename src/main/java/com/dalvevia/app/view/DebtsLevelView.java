/*
 * A compound view that inflates a layout holding a FlagAuto and a TextView. It forwards the label,
 * the value and the level to them and keeps copies, so the getters return the last values set.
 */
package com.dalvevia.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvevia.app.R;

public class DebtsLevelView extends RelativeLayout {

	private FlagAuto flagIcon;
	private TextView flagValue;
	
	private int level;

	private String text;
	
	private String value;

	public DebtsLevelView(Context context) {
		super(context);
		init(context);
	}

	public DebtsLevelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DebtsLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		// With this view as root, the inflated children are attached here, so findViewById on the
		// result finds them.
		View view = View.inflate(context, R.layout.view_debts_level_big, this);
		
		flagIcon = (FlagAuto) view.findViewById(R.id.flagIcon);
		flagValue = (TextView) view.findViewById(R.id.flagValue);
		
		setGravity(Gravity.CENTER);
		
	}
	
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
		flagValue.setText(value);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
		flagIcon.setText(text);
	}
	
	/**
	 * getLevel returns this stored copy, not anything read back from the icon.
	 */
	public void setLevel(int level) {
		this.level = level;
		flagIcon.setLevel(level);
	}
	
	public int getLevel() {
		return level;
	}
	
}
