/*
 * Overlay for a camera preview: dims everything outside a centred square frame, outlines the
 * frame, and marks candidate points found while decoding. Decoder threads hand points in through
 * addPossibleResultPoint; each draw takes the pending list and starts a new one, so each point is
 * drawn at most once. setFrameSize must receive the preview frame size before any point can be
 * placed.
 */
package com.dalvevia.app.views.qrview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.dalvevia.app.R;
import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描取景框: 盖在相机预览上, 框外半透明, 并画出解码时找到的可能定位点
 */
public final class ScannerQRView extends View {

    private static final int POINT_SIZE = 6;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int maskColor;
    private final int frameColor;
    private final int pointColor;
    private final Rect frame = new Rect();
    private List<ResultPoint> possibleResultPoints = new ArrayList<ResultPoint>();
    /**
     * 预览帧 (横向) 的宽高, 用来把帧上的点换算到竖屏的视图上
     */
    private int frameWidth;
    private int frameHeight;

    public ScannerQRView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskColor = getResources().getColor(R.color.viewfinder_mask);
        frameColor = getResources().getColor(R.color.color_29abe2);
        pointColor = getResources().getColor(R.color.possible_result_points);
    }

    public void setFrameSize(int width, int height) {
        frameWidth = width;
        frameHeight = height;
    }

    /**
     * 可在任意线程调用
     */
    public void addPossibleResultPoint(ResultPoint point) {
        // Same lock that onDraw takes when it swaps the list; postInvalidate asks for a redraw
        // from any thread.
        synchronized (this) {
            possibleResultPoints.add(point);
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // 居中的正方形取景框, 边长为短边的六成
        int side = Math.min(width, height) * 3 / 5;
        frame.set((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(maskColor);
        // Four rectangles surround the frame: full-width bands above and below, and side pieces
        // only as tall as the frame, so no area is dimmed twice.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(frameColor);
        canvas.drawRect(frame, paint);

        List<ResultPoint> points;
        synchronized (this) {
            points = possibleResultPoints;
            possibleResultPoints = new ArrayList<ResultPoint>();
        }
        // Until the frame size is known, the points taken above are dropped, not kept for later.
        if (frameWidth > 0 && frameHeight > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(pointColor);
            // 预览转了 90 度: 帧的 y 轴对应视图的 x 轴 (反向), 帧的 x 轴对应视图的 y 轴
            for (ResultPoint point : points) {
                // For example with frame 1280x720 and view 720x1280, point (640, 360) maps to x =
                // (720 - 360) * 720 / 720 = 360 and y = 640 * 1280 / 1280 = 640.
                float x = (frameHeight - point.getY()) * width / frameHeight;
                float y = point.getX() * height / frameWidth;
                canvas.drawCircle(x, y, POINT_SIZE, paint);
            }
        }
    }

}
