package com.dalvevia.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.dalvevia.app.R;

import java.util.ArrayList;

/**
 * A wheel of items, three rows high, the middle row being the selected one. Dragging moves the
 * wheel by whole rows; a tap on the upper or lower row selects that row. Every change of the
 * selection, and the first item when data is set, is reported to the listener.
 */
public class DataPickerView extends View {

    private ArrayList<? extends PickerBaseData> data = new ArrayList<PickerBaseData>();
    private int selected;
    private onSelectListener listener;

    private Paint textPaint;
    private Paint linePaint;
    private float textSize;
    private float selectedTextSize;
    private int textColor;
    private int selectedTextColor;
    private float rowHeight;

    private float downY;
    /**
     * How far the finger has dragged the wheel since it went down.
     */
    private float offset;
    private int touchSlop;

    public DataPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
        selectedTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        rowHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        textColor = getResources().getColor(R.color.hintFontColor);
        selectedTextColor = getResources().getColor(R.color.fontColor);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint = new Paint();
        linePaint.setColor(getResources().getColor(R.color.color_c7c7cc));
        linePaint.setStrokeWidth(1);
    }

    public interface onSelectListener {
        void onSelect(PickerBaseData data);
    }

    public void setOnSelectListener(onSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the list with its first item selected, and reports that item.
     */
    public void setData(ArrayList<? extends PickerBaseData> list) {
        data = list;
        selected = 0;
        offset = 0;
        invalidate();
        if (!data.isEmpty() && listener != null) {
            listener.onSelect(data.get(0));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = resolveSize((int) (rowHeight * 3), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float row = getHeight() / 3f;
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, row, getWidth(), row, linePaint);
        canvas.drawLine(0, row * 2, getWidth(), row * 2, linePaint);

        for (int i = selected - 2; i <= selected + 2; i++) {
            if (i < 0 || i >= data.size()) {
                continue;
            }
            float y = centerY + (i - selected) * row + offset;
            boolean middle = Math.abs(y - centerY) < row / 2;
            textPaint.setTextSize(middle ? selectedTextSize : textSize);
            textPaint.setColor(middle ? selectedTextColor : textColor);
            PickerBaseData item = data.get(i);
            String text = item.getLeftString() + item.getSpliteString() + item.getRightString();
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            canvas.drawText(text, getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            return super.onTouchEvent(event);
        }
        float row = getHeight() / 3f;
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downY = event.getY();
            offset = 0;
            // the wheel keeps the drag even inside a scrolling page
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        case MotionEvent.ACTION_MOVE:
            offset = event.getY() - downY;
            invalidate();
            return true;
        case MotionEvent.ACTION_UP:
            int shift;
            if (Math.abs(offset) < touchSlop) {
                // a tap: the upper row moves the selection up, the lower row down
                if (event.getY() < row) {
                    shift = -1;
                } else if (event.getY() > row * 2) {
                    shift = 1;
                } else {
                    shift = 0;
                }
            } else {
                shift = Math.round(-offset / row);
            }
            offset = 0;
            select(selected + shift);
            return true;
        case MotionEvent.ACTION_CANCEL:
            offset = 0;
            invalidate();
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void select(int index) {
        index = Math.max(0, Math.min(data.size() - 1, index));
        invalidate();
        if (index != selected) {
            selected = index;
            if (listener != null) {
                listener.onSelect(data.get(selected));
            }
        }
    }
}
