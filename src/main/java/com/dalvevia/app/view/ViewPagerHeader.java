/*
 * Horizontally scrolling header whose constructors only forward to HorizontalScrollView; it also
 * holds a constant MAX_TAB of 4.
 */
package com.dalvevia.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class ViewPagerHeader extends HorizontalScrollView {
    private final int MAX_TAB = 4;

    public ViewPagerHeader(Context context) {
        super(context);
    }

    public ViewPagerHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewPagerHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
