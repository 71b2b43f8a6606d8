package com.dalvevia.app.util;

import android.content.Context;

/**
 * dp / sp 与像素的换算，四舍五入到整像素
 */
public class DimenUtils {

	private DimenUtils() {
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static int sp2px(Context context, float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}
}
