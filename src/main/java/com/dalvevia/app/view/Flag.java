/*
 * An abstract circular badge: a white, centered label on a colored circle background, drawn big or
 * small. Subclasses supply the label and the two drawable ids, usually from the CircleFlagLevel
 * table, which maps levels 5 to 1 to labels and circle drawables. XML attributes set the size
 * through circleType. draw applies text, color, size and background at construction and again on
 * every onDraw.
 */
package com.dalvevia.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.dalvevia.app.R;

public abstract class Flag extends TextView {

	/**
	 * Each level carries its label and a drawable id for each circle size.
	 */
	public enum CircleFlagLevel {

		FLAG5A(5, "5A", 
				R.drawable.blue_circle_big, R.drawable.blue_circle_small), 
				FLAG4A(4, "4A", 
						R.drawable.green_circle_big, R.drawable.green_circle_small), 
						FLAG3A(3, "3A", 
								R.drawable.yellow_circle_big, R.drawable.yellow_circle_small), 
								FLAG2A(2, "2A", 
										R.drawable.orange_circle_big, R.drawable.orange_circle_small), 
										FLAG1A(1, "1A", 
												R.drawable.red_circle_big, R.drawable.red_circle_small);

		private int level;

		private String text;

		private int bigId;

		private int smallId;

		private CircleFlagLevel(int level, String text, int bigId, int smallId) {
			this.level = level;
			this.text = text;
			this.bigId = bigId;
			this.smallId = smallId;
		}

		public int getLevel() {
			return level;
		}

		public String getText() {
			return text;
		}

		public int getBigId() {
			return bigId;
		}

		public int getSmallId() {
			return smallId;
		}

		/**
		 * Returns null for any level outside 1 to 5.
		 */
		public static CircleFlagLevel getCircleFlagType(int level) {

			for (CircleFlagLevel f : values()) {
				if (f.getLevel() == level) {
					return f;
				}
			}
			return null;
		}
		
		/**
		 * Returns null when no label matches, including for a null text, because equals(null) is
		 * false.
		 */
		public static CircleFlagLevel getCircleFlagType(String text){
			for (CircleFlagLevel circleFlagLevel : values()) {
				if (circleFlagLevel.getText().equals(text)) {
					return circleFlagLevel;
				}
			}
			return null;
		}

	}

	/**
	 * 1 is big and 2 is small; draw treats any value other than 1 as small.
	 */
	protected enum CircleType {

		BIG(1), SMALL(2);

		private int type;

		private CircleType(int type) {
			this.type = type;
		}

		public int getType() {
			return type;
		}
	}

	protected int circleType = CircleType.BIG.getType();

	/**
	 * Read from the attributes to look up type; draw itself uses only the subclass hooks.
	 */
	protected int circleFlagType = CircleFlagLevel.FLAG5A.getLevel();

	protected CircleFlagLevel type = CircleFlagLevel.FLAG5A;

	public Flag(Context context) {
		super(context);
		init(context);
	}

	public Flag(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public Flag(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.Flag,
						defStyle, 0);
		// Defaults are kept when unset.
		circleType = array.getInteger(R.styleable.Flag_circleType, circleType);
		circleFlagType = array.getInteger(R.styleable.Flag_circleFlagType,
				circleFlagType);
		// Null when the attribute holds a level outside 1 to 5.
		type = CircleFlagLevel.getCircleFlagType(circleFlagType);
		array.recycle();
		// Clears the will-not-draw flag, so onDraw is called for this view.
		setWillNotDraw(false);
		init(context);
	}

	protected void init(Context context) {
		// Runs inside the superclass constructor, so subclass hooks must not rely on subclass
		// fields, which are not yet set.
		draw();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Reapplies the hook values before TextView paints, so text or a background set elsewhere
		// is replaced.
		draw();
		super.onDraw(canvas);
	}

	private void draw() {
		setText(getFlagText());
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		int id = 0;
		if (circleType == CircleType.BIG.getType()) {
			id = getBigDrawableId();
			// setTextSize(float) uses scaled pixels: 14 for big and 12 for small.
			setTextSize(14);
		} else {
			id = getSmallDrawableId();
			setTextSize(12);
		}
		// A hook returning 0 leaves the current background unchanged.
		if (id != 0) {
			// setBackground exists only from API 16; older devices use the deprecated
			// setBackgroundDrawable.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				setBackground(getResources().getDrawable(id));
			} else {
				setBackgroundDrawable(getResources().getDrawable(id));
			}
		}
	}

	protected abstract String getFlagText();

	protected abstract int getBigDrawableId();

	protected abstract int getSmallDrawableId();

}
