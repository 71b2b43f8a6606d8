/*
 * Binds a Flag badge to the FLAG1A entry: every hook returns that entry's label or drawable id, so
 * the badge shows "1A" whatever level attribute is set.
 */
package com.dalvevia.app.view;

import android.content.Context;
import android.util.AttributeSet;

public class Flag1A extends Flag {

	public Flag1A(Context context) {
		super(context);
	}

	/**
	 * The attribute constructors let a layout choose the big or small drawable through circleType.
	 */
	public Flag1A(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Flag1A(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected String getFlagText() {
		return CircleFlagLevel.FLAG1A.getText();
	}

	@Override
	protected int getBigDrawableId() {
		return CircleFlagLevel.FLAG1A.getBigId();
	}

	@Override
	protected int getSmallDrawableId() {
		return CircleFlagLevel.FLAG1A.getSmallId();
	}

}
