/*
 * Builds a row of up to three child views in code from XML attributes: an optional square icon at
 * the left, a label text view to its right, and a single-line text view that stretches to the
 * parent's right edge with its text right-aligned. The constructor copies every attribute into
 * fields, then init creates the children and their RelativeLayout rules. The label and text views
 * are placed by RIGHT_OF rules that point at ids set in init, so the icon and label must get their
 * ids before the next view's params are built. The public setters then change the existing
 * children's text, size, color, margins or icon.
 */
package com.dalvevia.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvevia.app.R;
import com.dalvevia.app.util.DimenUtils;

/**
 * 自定义一侧有icon，中间有label，label右侧有text的自定义View
 */
public class LabelTextView extends RelativeLayout {
    //默认颜色
    private int DEFAULT_COLOR = Color.BLACK;
    //默认的字体大小
    private int DEFAULT_TEXT_SIZE = 18;
    //默认的icon宽高
    private int DEFAULT_ICON_WIDTH = LayoutParams.WRAP_CONTENT;
    /**
     * Fixed ids given to the children so the RIGHT_OF rules in init, setLeftMargin and
     * setRightMargin can refer to the icon and the label.
     */
    private int ImageViewId = 0x01;
    private int LeftTextViewId = 0x02;
    private int RightTextViewId = 0x03;
    //label字体大小
    private int labelTextSize;
    //label字体颜色
    private int labelTextColor;
    //左侧文本
    private String leftText;
    //左侧文本颜色
    private int leftTextColor;
    //左侧文本字体大小
    private float leftTextSize;
    //左侧边距
    private int leftMargin;
    //右侧文本颜色
    private int rightTextColor;
    //右侧文本
    private String rightText;
    //右侧文本大小
    private float rightTextSize;
    //右侧边距
    private int rightMargin;
    //icon的marginLeft
    private int iconMarginLeft;
    //icon是方形的，这里就只用了这一个属性区分icon边长
    private int iconSideLength;
    //icon源文件
    private int iconSrc;
    /**
     * Created in init; imageView stays null when no iconSrc was given, and every method here that
     * touches it checks for that.
     */
    private TextView leftTextView;
    private TextView rightTextView;
    private ImageView imageView;

    public LabelTextView(Context context) {
        this(context, null);
    }

    public LabelTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes come from R.styleable.LabelTextView, with defStyleAttr as the default style;
        // the array is recycled only after every value has been copied into fields.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LabelTextView, defStyleAttr, 0);
        labelTextSize = array.getDimensionPixelSize(R.styleable.LabelTextView_labelTextSize, 0);
        // A label color or size of 0 means unset, and init then uses the separate left and right
        // values; so 0 itself can't be chosen as a shared label color.
        labelTextColor = array.getColor(R.styleable.LabelTextView_labelTextColor, 0);
        leftText = array.getString(R.styleable.LabelTextView_leftText);
        leftTextColor = array.getColor(R.styleable.LabelTextView_leftTextColor, DEFAULT_COLOR);
        leftTextSize = array.getDimension(R.styleable.LabelTextView_leftTextSize, 0);
        // An unset leftTextSize, or one given as 0, falls back to DimenUtils.sp2px(context, 18);
        // init passes both this and the getDimension result to setTextSize as COMPLEX_UNIT_PX.
        if (leftTextSize == 0F) {
            leftTextSize = DimenUtils.sp2px(context, DEFAULT_TEXT_SIZE);
        }
        leftMargin = array.getDimensionPixelSize(R.styleable.LabelTextView_leftMarginLeft, 0);
        rightTextColor = array.getColor(R.styleable.LabelTextView_rightTextColor, DEFAULT_COLOR);
        rightText = array.getString(R.styleable.LabelTextView_rightText);
        rightTextSize = array.getDimension(R.styleable.LabelTextView_rightTextSize, 0);
        if (rightTextSize == 0F) {
            rightTextSize = DimenUtils.sp2px(context, DEFAULT_TEXT_SIZE);
        }
        rightMargin = array.getDimensionPixelSize(R.styleable.LabelTextView_rightMarginRight, 0);
        iconMarginLeft = array.getDimensionPixelSize(R.styleable.LabelTextView_iconMarginLeft, 0);
        // The default is WRAP_CONTENT (-2), so with no iconSideLength the icon's params become
        // (-2, -2) and it wraps its drawable; a given value is used for both width and height.
        iconSideLength = array.getDimensionPixelSize(R.styleable.LabelTextView_iconSideLength, DEFAULT_ICON_WIDTH);
        iconSrc = array.getResourceId(R.styleable.LabelTextView_iconSrc, 0);
        array.recycle();
        init(context);
    }

    private void init(Context context) {
        // The icon is only built when iconSrc names a resource; it must exist before leftParam is
        // made, since the label's RIGHT_OF rule reads its id.
        if (iconSrc != 0) {
            imageView = new ImageView(context);
            RelativeLayout.LayoutParams imageParam = new LayoutParams(iconSideLength, iconSideLength);
            imageParam.addRule(ALIGN_PARENT_LEFT);
            imageParam.addRule(CENTER_VERTICAL);
            // Margin start is used from API 17 on so the gap follows layout direction; older
            // versions get a plain left margin. The same split is used for every margin in this
            // class.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                imageParam.setMarginStart(iconMarginLeft);
            } else {
                imageParam.setMargins(iconMarginLeft, 0, 0, 0);
            }
            imageView.setId(ImageViewId);
            imageView.setLayoutParams(imageParam);
            // FIT_XY stretches the drawable to fill the square, ignoring its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageDrawable(context.getResources().getDrawable(iconSrc));
        }
        LayoutParams leftParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // With no icon the rule gets -1 instead of an icon id.
        leftParam.addRule(RIGHT_OF, imageView == null ? -1 : imageView.getId());
        leftParam.addRule(CENTER_VERTICAL);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            leftParam.setMarginStart(leftMargin);
        } else {
            leftParam.setMargins(leftMargin, 0, 0, 0);
        }
        leftTextView = new TextView(context);
        leftTextView.setId(LeftTextViewId);
        leftTextView.setLayoutParams(leftParam);
        leftTextView.setGravity(Gravity.CENTER);
        // A nonzero labelTextColor or labelTextSize applies to both text views and wins over the
        // left and right values; e.g. labelTextSize 30 px with a leftTextSize attribute of 18 sp
        // gives 30 px.
        leftTextView.setTextColor(labelTextColor != 0 ? labelTextColor : leftTextColor);
        leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize != 0 ? labelTextSize : leftTextSize);
        leftTextView.setText(leftText);
        // MATCH_PARENT plus RIGHT_OF the label and ALIGN_PARENT_RIGHT makes this view fill the
        // space between the label and the right edge; Gravity.RIGHT then puts its single line of
        // text against that edge.
        LayoutParams rightParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            rightParam.setMarginEnd(rightMargin);
        } else {
            rightParam.setMargins(0, 0, rightMargin, 0);
        }
        rightParam.addRule(RIGHT_OF, leftTextView.getId());
        rightParam.addRule(ALIGN_PARENT_RIGHT);
        rightParam.addRule(CENTER_VERTICAL);
        rightTextView = new TextView(context);
        rightTextView.setLayoutParams(rightParam);
        rightTextView.setId(RightTextViewId);
        rightTextView.setSingleLine(true);
        rightTextView.setTextColor(labelTextColor != 0 ? labelTextColor : rightTextColor);
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize != 0 ? labelTextSize : rightTextSize);
        rightTextView.setText(rightText);
        rightTextView.setGravity(Gravity.RIGHT);
        // Clears any children before adding, so the layout holds just the icon (if built), the
        // label and the text, in that order.
        removeAllViews();
        if (imageView != null)
            addView(imageView);
        addView(leftTextView);
        addView(rightTextView);
    }

    /**
     * 设置右侧文字
     */
    public void setRightText(String text) {
        // rightText is kept in sync here, but getRightText reads the view, so it also reflects the
        // resource-id overload that leaves the field alone.
        this.rightText = text;
        rightTextView.setText(text);
    }

    /**
     * 设置左右两侧文字大小
     *
     * @param size sp
     */
    public void setTextSize(float size) {
        // The one-argument TextView.setTextSize reads the value as sp, while init passed pixels;
        // this call also sets both views directly, so an XML labelTextSize no longer applies.
        this.leftTextSize = size;
        this.rightTextSize = size;
        rightTextView.setTextSize(size);
        leftTextView.setTextSize(size);
    }

    public void setTextColor(int color) {
        // Sets both views to one color, replacing any labelTextColor chosen in XML.
        this.leftTextColor = color;
        this.rightTextColor = color;
        rightTextView.setTextColor(color);
        leftTextView.setTextColor(color);
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
        // Rebuilds the label's params whole with the same rules as init, since only the margin
        // changes; the icon anchor uses whatever imageView holds now.
        LayoutParams leftParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        leftParam.addRule(RIGHT_OF, imageView == null ? -1 : imageView.getId());
        leftParam.addRule(CENTER_VERTICAL);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            leftParam.setMarginStart(leftMargin);
        } else {
            leftParam.setMargins(leftMargin, 0, 0, 0);
        }
        leftTextView.setLayoutParams(leftParam);
    }

    public void setRightMargin(int rightMargin) {
        this.rightMargin = rightMargin;
        // The params are rebuilt whole, so the MATCH_PARENT width and every rule from init are set
        // again here.
        LayoutParams rightParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rightParam.addRule(RIGHT_OF, leftTextView.getId());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            rightParam.setMarginEnd(rightMargin);
        } else {
            rightParam.setMargins(0, 0, rightMargin, 0);
        }
        rightParam.addRule(ALIGN_PARENT_RIGHT);
        rightParam.addRule(CENTER_VERTICAL);
        rightTextView.setLayoutParams(rightParam);
    }

    public void setLeftTextSize(float size) {
        leftTextSize = size;
        // Like setTextSize, the value is read as sp.
        leftTextView.setTextSize(size);
    }

    public void setLeftTextColor(int color) {
        leftTextView.setTextColor(color);
        leftTextColor = color;
    }

    public void setRightTextColor(int color) {
        rightTextView.setTextColor(color);
        rightTextColor = color;
    }

    public void setLeftText(String text) {
        leftTextView.setText(text);
        leftText = text;
    }

    public CharSequence getRightText() {
        return rightTextView.getText();
    }

    /**
     * Updates only the view; the rightText field keeps its old value.
     */
    public void setRightText(int resid) {
        rightTextView.setText(resid);
    }

    /**
     * c must not be null, since toString is called on it.
     */
    public void setLeftText(Character c) {
        leftText = c.toString();
        leftTextView.setText(leftText);
    }

    /**
     * Updates only the view; the leftText field is left unchanged.
     */
    public void setLeftText(int res) {
        leftTextView.setText(res);
    }

    /**
     * Does nothing when no icon was built in init, so an icon can't be added after construction
     * this way.
     */
    public void setImage(int res) {
        if (imageView != null)
            imageView.setImageDrawable(getResources().getDrawable(res));
    }

    public void setImage(Drawable drawable) {
        if (imageView != null)
            imageView.setImageDrawable(drawable);
    }

    /**
     * onLayout, onDraw and onMeasure only call through to RelativeLayout; all positioning comes
     * from the params set in init and the margin setters.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
