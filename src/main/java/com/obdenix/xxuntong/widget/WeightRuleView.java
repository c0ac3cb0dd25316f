/*
 * Draws a weight dial and turns circular drags near its bottom into a rotation angle folded by
 * modulo 180, shown as (180 - rotation) / 2 kilograms. onTouchEvent changes rotation by the change
 * in the finger's angle. onDraw turns the rule image to match and prints the value, and
 * setWeightValue maps a weight back to a rotation. Each draw also calls the WeightCallback, so
 * setCallBack must come before the first draw.
 */
package com.obdenix.xxuntong.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obdenix.xxuntong.R;

public class WeightRuleView extends View {

	private Context context = null;
	private Drawable ruleDrawable = null;
	private Drawable handDrawable = null;
	private Paint paint = null;
	private Rect textBounds = null;

	private float rotation = 0;
	private float lastAngle = 0;

	private int ruleWidth = 0;
	private int ruleHeight = 0;

	WeightCallback callBack;

	public WeightRuleView(Context context) {
		this(context, null);
	}

	public WeightRuleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WeightRuleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

		rotation = 0;

		ruleDrawable = context.getResources().getDrawable(
				R.drawable.s_weight_rule);
		handDrawable = context.getResources()
				.getDrawable(R.drawable.s_w_hand);

		ruleWidth = ruleDrawable.getIntrinsicWidth();
		ruleHeight = ruleDrawable.getIntrinsicHeight();

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(ruleHeight >> 4);
		paint.setColor(context.getResources().getColor(R.color.weight_color));

		textBounds = new Rect();
	}

	private int angleOf(float x, float y) {
		// Angle in whole degrees, from -180 to 180, of the point measured from the view's
		// bottom-left corner.
		return (int) Math.toDegrees(Math.atan2(y, x));
	}

	public float getWeightValue() {
		// Uses the unrounded rotation, while onDraw truncates it first, so rotation 170.6 gives
		// 4.7 here but 5.0 Kg on screen.
		return (180 - rotation) / 2;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Loads again what onDetachedFromWindow released, so a view attached again still draws.
		if (ruleDrawable == null) {
			ruleDrawable = getResources().getDrawable(R.drawable.s_weight_rule);
			handDrawable = getResources().getDrawable(R.drawable.s_w_hand);
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setTextSize(ruleHeight >> 4);
			paint.setColor(getResources().getColor(R.color.weight_color));
			textBounds = new Rect();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// onDraw needs these, so onAttachedToWindow must reload them before the next draw.
		handDrawable = null;
		ruleDrawable = null;
		paint = null;
		textBounds = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getRight() - getLeft();
		int h = getBottom() - getTop();
		int cx = w >> 1;

		int dwidth = ruleDrawable.getIntrinsicWidth();
		int dheight = ruleDrawable.getIntrinsicHeight();
		// The dial's centre sits below the bottom edge by an eighth of the rule's width, so only
		// the upper part of the rule shows.
		int deltaHeight = (dwidth >> 3);

		canvas.save();
		// The rule turns by twice the rotation, so the full 180-degree range of rotation is one
		// whole turn of the image.
		canvas.rotate((int) (360 * (rotation / 180)), cx, h + deltaHeight);
		ruleDrawable.setBounds(cx - (dwidth >> 1), h - (dheight >> 1)
				+ deltaHeight, cx + (dwidth >> 1), h + (dheight >> 1)
				+ deltaHeight);
		ruleDrawable.draw(canvas);
		canvas.restore();

		dwidth = handDrawable.getIntrinsicWidth();
		dheight = handDrawable.getIntrinsicHeight();
		canvas.save();
		handDrawable.setBounds(cx - (dwidth >> 1), h - (dheight >> 1)
				+ deltaHeight, cx + (dwidth >> 1), h + (dheight >> 1)
				+ deltaHeight);
		handDrawable.draw(canvas);
		canvas.restore();

		String text = "";
		int intRotation = 180 - (int) rotation;
		double value = intRotation / 2f;
		text = value + "Kg";
		paint.getTextBounds(text, 0, text.length(), textBounds);
		canvas.drawText(text, (w - textBounds.width()) >> 1,
				h - (textBounds.height() >> 1), paint);
		callBack.onWeightChanged(value);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = false;

		float x = event.getX();
		// Measured up from the bottom edge, so the angle follows the finger around the dial.
		float y = getBottom() - getTop() - event.getY() - 1;

		// Touches above the line half the rule's height up from the bottom return false and are
		// not taken.
		if (event.getY() < getBottom() - getTop() - (ruleHeight >> 1)) {
			return ret;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.lastAngle = this.angleOf(x, y);
			ret = true;
			break;
		case MotionEvent.ACTION_MOVE:
			float oldAngle = lastAngle;
			this.lastAngle = this.angleOf(x, y);
			// Example: with rotation 10, the finger's angle going from 80 to 100 gives 10 - 20 =
			// -10, then (360 - 10) % 180 = 170, a weight of 5.
			this.rotation -= this.lastAngle - oldAngle;
			this.rotation = (360 + rotation) % 180;

			this.invalidate();
			ret = true;
			break;
		}
		return ret;
	}

	public void setCallBack(WeightCallback callBack) {
		this.callBack = callBack;
	}

	public void setWeightValue(float weightValue) {
		// Inverse of getWeightValue for weights above 0 up to 90: a weight of 5 gives (180 - 10) %
		// 180 = 170.
		rotation = (180 - 2 * weightValue) % 180;
		invalidate();
	}
}
