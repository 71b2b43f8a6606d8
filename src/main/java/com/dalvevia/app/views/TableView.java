/*
 * Draws a table-header corner cell: a diagonal line from the top-left corner to the bottom-right
 * corner, plus two fixed labels. Text size, text colour, line colour and line width come from XML
 * attributes, or default to 26 px, black, black and 1 px. init() turns these values into the two
 * paints that onDraw uses.
 */
package com.dalvevia.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dalvevia.app.R;

public class TableView extends View {

    private float size = 26F;

    private int textColor =  Color.BLACK;

    private int lineColor =  Color.BLACK;

    private float lineWeight = 1;

    private Paint linePaint; //line画笔

    private Paint textPaint; //text画笔
    
    public TableView(Context context) {
        super(context);
        init();
    }

    public TableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Each value falls back to the field default when the attribute is absent; getDimension
        // returns pixels.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TableView, defStyle, 0);
        this.size = array.getDimension(R.styleable.TableView_tableHeaderTextSize, this.size);
        this.textColor = array.getColor(R.styleable.TableView_tableHeaderTextColor, this.textColor);
        this.lineColor = array.getColor(R.styleable.TableView_tableHeaderLineColor, this.lineColor);
        this.lineWeight = array.getDimension(R.styleable.TableView_tableHeaderLineWight, this.lineWeight);
        array.recycle();
        // init() runs after the attributes are read because the paints copy the values when they
        // are created.
        init();
    }

    public TableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(){
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(this.lineWeight);
        linePaint.setColor(this.lineColor);

        textPaint = new Paint();
        textPaint.setColor(this.textColor);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setFlags(Paint.DITHER_FLAG);
        textPaint.setTextSize(size);
    }

    //绘制
    @Override
    protected void onDraw(Canvas canvas){
        canvas.drawLine(0,0,this.getWidth(),this.getHeight(),linePaint);//画直线
        // drawText takes a baseline y. For a 200x100 view with size 26, the first label starts at
        // (100, 37) and the second at (10, 76).
        canvas.drawText("标准",this.getWidth()/2,this.getHeight()/2 - size /2,textPaint);//画文字
        canvas.drawText("等级",10,this.getHeight()/2 + size,textPaint);
        super.onDraw(canvas);
    }




}
