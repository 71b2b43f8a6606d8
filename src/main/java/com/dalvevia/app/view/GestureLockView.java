package com.dalvevia.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dalvevia.app.R;
import com.dalvevia.app.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of nodes for drawing a gesture password. Nodes are numbered 0 to 8 row by row and the
 * centre of node i is at ((i % 3 + 0.5) * width / 3, (i / 3 + 0.5) * height / 3). A drawn pattern
 * is reported as the string of the touched node numbers, e.g. "0125". A disabled view only shows
 * a pattern given to setPattern (the small indicator).
 */
public class GestureLockView extends View {

    private final int[] states = new int[9];
    private final List<Integer> selected = new ArrayList<Integer>();
    private OnPatternListener listener;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int normalColor;
    private int selectedColor;
    private int wrongColor;

    /**
     * Where the finger is while drawing; the line from the last node follows it.
     */
    private float fingerX;
    private float fingerY;
    private boolean drawing;

    public interface OnPatternListener {
        void onPatternComplete(String pattern);
    }

    public GestureLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalColor = getResources().getColor(R.color.color_c7c7cc);
        selectedColor = getResources().getColor(R.color.blue);
        wrongColor = getResources().getColor(R.color.fail);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the nodes of the given pattern as selected.
     */
    public void setPattern(String pattern) {
        clearPattern();
        for (int i = 0; i < pattern.length(); i++) {
            int node = pattern.charAt(i) - '0';
            selected.add(node);
            states[node] = AppUtil.POINT_STATE_SELECTED;
        }
        invalidate();
    }

    /**
     * Marks the nodes of the pattern just drawn as wrong; they stay until clearPattern.
     */
    public void showWrong() {
        for (int node : selected) {
            states[node] = AppUtil.POINT_STATE_WRONG;
        }
        invalidate();
    }

    public void clearPattern() {
        selected.clear();
        for (int i = 0; i < states.length; i++) {
            states[i] = AppUtil.POINT_STATE_NORMAL;
        }
        drawing = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int size = Math.min(width, height);
        if (size == 0) {
            size = Math.max(width, height);
        }
        setMeasuredDimension(size, size);
    }

    private float centerX(int node) {
        return (node % 3 + 0.5f) * getWidth() / 3f;
    }

    private float centerY(int node) {
        return (node / 3 + 0.5f) * getHeight() / 3f;
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 3f * 0.3f;
    }

    /**
     * The node under the point, or -1.
     */
    private int nodeAt(float x, float y) {
        float hit = Math.min(getWidth(), getHeight()) / 3f * 0.4f;
        for (int i = 0; i < 9; i++) {
            float dx = x - centerX(i);
            float dy = y - centerY(i);
            if (dx * dx + dy * dy <= hit * hit) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        fingerX = event.getX();
        fingerY = event.getY();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            clearPattern();
            drawing = true;
            addNode(nodeAt(fingerX, fingerY));
            return true;
        case MotionEvent.ACTION_MOVE:
            addNode(nodeAt(fingerX, fingerY));
            invalidate();
            return true;
        case MotionEvent.ACTION_UP:
            addNode(nodeAt(fingerX, fingerY));
            drawing = false;
            invalidate();
            if (!selected.isEmpty() && listener != null) {
                StringBuilder pattern = new StringBuilder();
                for (int node : selected) {
                    pattern.append(node);
                }
                listener.onPatternComplete(pattern.toString());
            }
            return true;
        case MotionEvent.ACTION_CANCEL:
            clearPattern();
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void addNode(int node) {
        if (node >= 0 && !selected.contains(node)) {
            selected.add(node);
            states[node] = AppUtil.POINT_STATE_SELECTED;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = radius();
        boolean wrong = !selected.isEmpty() && states[selected.get(0)] == AppUtil.POINT_STATE_WRONG;

        linePaint.setStrokeWidth(radius * 0.2f);
        linePaint.setColor(wrong ? wrongColor : selectedColor);
        for (int i = 1; i < selected.size(); i++) {
            canvas.drawLine(centerX(selected.get(i - 1)), centerY(selected.get(i - 1)),
                    centerX(selected.get(i)), centerY(selected.get(i)), linePaint);
        }
        if (drawing && !selected.isEmpty()) {
            int last = selected.get(selected.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), fingerX, fingerY, linePaint);
        }

        for (int i = 0; i < 9; i++) {
            int color;
            if (states[i] == AppUtil.POINT_STATE_SELECTED) {
                color = selectedColor;
            } else if (states[i] == AppUtil.POINT_STATE_WRONG) {
                color = wrongColor;
            } else {
                color = normalColor;
            }
            circlePaint.setColor(color);
            circlePaint.setStyle(Paint.Style.STROKE);
            circlePaint.setStrokeWidth(Math.max(1, radius * 0.1f));
            canvas.drawCircle(centerX(i), centerY(i), radius, circlePaint);
            if (states[i] != AppUtil.POINT_STATE_NORMAL) {
                circlePaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(centerX(i), centerY(i), radius * 0.35f, circlePaint);
            }
        }
    }
}
