/*
 * Binds a Flag badge to the FLAG5A entry: every hook returns that entry's label or drawable id, so
 * the badge shows "5A" regardless of the level attribute.
 */
package com.dalvevia.app.view;

import android.content.Context;
import android.util.AttributeSet;

public class Flag5A extends Flag {

	public Flag5A(Context context) {
		super(context);
	}

	/**
	 * Layout inflation uses this constructor; circleType from XML picks which of the two drawables
	 * is shown.
	 */
	public Flag5A(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Flag5A(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected String getFlagText() {
		return CircleFlagLevel.FLAG5A.getText();
	}

	@Override
	protected int getBigDrawableId() {
		return CircleFlagLevel.FLAG5A.getBigId();
	}

	@Override
	protected int getSmallDrawableId() {
		return CircleFlagLevel.FLAG5A.getSmallId();
	}

}
