package com.dalvevia.app.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Badge whose text and level are set from code; the level (1 to 5) picks the circle art.
 */
public class FlagAuto extends Flag {

	/**
	 * Kept here because Flag.onDraw puts getFlagText() back on every draw.
	 */
	private String text;

	public FlagAuto(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setText(String text) {
		this.text = text;
		invalidate();
	}

	/**
	 * A level outside 1 to 5 keeps the current background.
	 */
	public void setLevel(int level) {
		circleFlagType = level;
		type = CircleFlagLevel.getCircleFlagType(level);
		invalidate();
	}

	@Override
	protected String getFlagText() {
		return text;
	}

	@Override
	protected int getBigDrawableId() {
		return type == null ? 0 : type.getBigId();
	}

	@Override
	protected int getSmallDrawableId() {
		return type == null ? 0 : type.getSmallId();
	}

}
