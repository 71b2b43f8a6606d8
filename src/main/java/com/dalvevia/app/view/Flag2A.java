/*
 * Binds a Flag badge to the FLAG2A entry: every hook returns that entry's label or drawable id, so
 * the badge shows "2A" regardless of the level attribute.
 */
package com.dalvevia.app.view;

import android.content.Context;
import android.util.AttributeSet;

public class Flag2A extends Flag {

	public Flag2A(Context context) {
		super(context);
	}

	/**
	 * Layout inflation uses this constructor; circleType from XML picks which of the two drawables
	 * is shown.
	 */
	public Flag2A(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Flag2A(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected String getFlagText() {
		return CircleFlagLevel.FLAG2A.getText();
	}

	@Override
	protected int getBigDrawableId() {
		return CircleFlagLevel.FLAG2A.getBigId();
	}

	@Override
	protected int getSmallDrawableId() {
		return CircleFlagLevel.FLAG2A.getSmallId();
	}

}
