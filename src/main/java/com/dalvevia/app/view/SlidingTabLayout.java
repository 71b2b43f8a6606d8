/*
 * Fills a horizontally scrolling strip with one text tab per page of a ViewPager, keeps tabs and
 * pager in step, and draws a bar under the chosen tab. setViewPager needs a pager that already has
 * its adapter: tab taps call setCurrentItem, and page changes call select, which recolours the
 * titles, scrolls the chosen tab toward the centre and redraws. dispatchDraw paints the bar from
 * selectedPosition.
 */
package com.dalvevia.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvevia.app.R;

/**
 * A scrollable strip of the pager's page titles: tapping a title shows its page, and the title of
 * the page shown is coloured and underlined.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private LinearLayout tabStrip;
    private ViewPager viewPager;
    private int selectedPosition;
    private Paint indicatorPaint = new Paint();

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabStrip = new LinearLayout(context);
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(getResources().getColor(R.color.blue));
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Clears tabs left from an earlier call before the new titles are added.
        tabStrip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(14);
            tab.setPadding(padding, padding, padding, padding);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SlidingTabLayout.this.viewPager.setCurrentItem(position);
                }
            });
            // Wrap width with weight 1 gives each tab its text width plus an equal share of any
            // spare width.
            tabStrip.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // Marks the pager's current page at once, since onPageSelected reports only later changes.
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        selectedPosition = position;
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            TextView tab = (TextView) tabStrip.getChildAt(i);
            tab.setTextColor(getResources().getColor(i == position ? R.color.blue : R.color.fontColor));
        }
        View selected = tabStrip.getChildAt(position);
        if (selected != null) {
            // The target puts the tab's centre at the view's centre, e.g. a 100 px tab at left 400
            // in a 300 px view scrolls to 300; targets past either end are clamped by the scroll
            // view.
            smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Before setViewPager the strip is empty and getChildAt returns null, so no bar is drawn;
        // otherwise the bar spans the tab's width over the bottom 2 dp.
        View selected = tabStrip.getChildAt(selectedPosition);
        if (selected != null) {
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
            canvas.drawRect(selected.getLeft(), getHeight() - height, selected.getRight(), getHeight(), indicatorPaint);
        }
    }
}
