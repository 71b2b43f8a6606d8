/*
 * Draws a scrolling wheel of text entries and lets the user drag it to change the selection.
 * setData sets the entries and selects the middle one. onDraw paints up to five entries around
 * currentSelected, shifted by moveLen. onTouchEvent changes moveLen and currentSelected while the
 * finger moves. On release it resets moveLen and passes the selected text to the listener.
 */
package com.dalvevia.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel of text entries: the middle entry is selected at start; dragging moves the selection and
 * releasing reports the selected entry.
 */
public class PickerView extends View {

	/** entries shown at once: the selected one and two on each side */
	private static final int SHOWN_COUNT = 5;

	private List<String> dataList = new ArrayList<String>();
	private int currentSelected;
	/** drag offset of the entries in pixels */
	private float moveLen = 0;
	private float lastDownY;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float maxTextSize;
	private float minTextSize;
	private onSelectListener selectListener;

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
		minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics());
	}

	public void setData(List<String> data) {
		dataList = data;
		// 约定选择列表中间的项目为选中项目
		currentSelected = data.size() / 2;
		invalidate();
	}

	public void setOnSelectListener(onSelectListener listener) {
		selectListener = listener;
	}

	private float itemHeight() {
		// The view height is split into five equal slots; for example, 500 px gives 100 px per
		// entry.
		return getHeight() / (float) SHOWN_COUNT;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (dataList.isEmpty()) {
			return;
		}
		float itemHeight = itemHeight();
		float centerY = getHeight() / 2f;
		for (int i = -SHOWN_COUNT / 2; i <= SHOWN_COUNT / 2; i++) {
			int index = currentSelected + i;
			if (index < 0 || index >= dataList.size()) {
				continue;
			}
			// With height 500 and moveLen 0, the entry at i = 1 sits at y = 250 + 100 = 350.
			float y = centerY + i * itemHeight + moveLen;
			// entries shrink and fade with their distance from the middle
			float scale = Math.max(0f, 1f - Math.abs(y - centerY) / (centerY + 1));
			paint.setTextSize(minTextSize + (maxTextSize - minTextSize) * scale);
			paint.setColor(getResources().getColor(i == 0 ? R.color.blue : R.color.fontColor));
			paint.setAlpha((int) (80 + 175 * scale));
			Paint.FontMetrics fm = paint.getFontMetrics();
			// Ascent is negative, so subtracting half of ascent plus descent puts the text's
			// vertical middle on y rather than its baseline.
			canvas.drawText(dataList.get(index), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, paint);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (dataList.isEmpty()) {
			return false;
		}
		float itemHeight = itemHeight();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastDownY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// lastDownY is updated on each move, so moveLen collects the total drag since the last
			// step.
			moveLen += event.getY() - lastDownY;
			lastDownY = event.getY();
			// past half an entry the selection moves on; at either end the drag stops there
			if (moveLen > itemHeight / 2) {
				if (currentSelected > 0) {
					currentSelected--;
					moveLen -= itemHeight;
				} else {
					moveLen = itemHeight / 2;
				}
			} else if (moveLen < -itemHeight / 2) {
				if (currentSelected < dataList.size() - 1) {
					currentSelected++;
					moveLen += itemHeight;
				} else {
					moveLen = -itemHeight / 2;
				}
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The offset is dropped at once, with no animation, and the entry under the middle at
			// that moment is reported.
			moveLen = 0;
			invalidate();
			if (selectListener != null) {
				selectListener.onSelect(dataList.get(currentSelected));
			}
			break;
		}
		return true;
	}

	public interface onSelectListener {
		void onSelect(String text);
	}
}
