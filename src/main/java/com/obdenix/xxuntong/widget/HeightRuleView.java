/*
 * Shows a vertical height ruler through a small clipped window beside a fixed pointer, and lets
 * the user drag or fling it to pick a whole number of centimetres, clamped to 20..200.
 * onSizeChanged must run before drawing or touching, because it turns the drawables' sizes into
 * the pixel layout. Drags step heightValue directly; a fast release starts the Scroller, which
 * computeScroll reads back on each frame. Every draw writes the value to the TextView passed to
 * setUpdateView, so that view must be set first.
 */
package com.obdenix.xxuntong.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;
import android.widget.TextView;

import com.obdenix.xxuntong.R;

public class HeightRuleView extends View {

	private Drawable ruleDrawable = null;
	private Drawable handDrawable = null;
	private int viewWidth = 0;
	private int viewHeight = 0;
	private int handWidth = 0;
	private int handHeight = 0;
	private int ruleWidth = 0;
	private int ruleHeight = 0;

	private TextView updateView = null;

	private float handY = 0;
	private float ruleY = 0;
	private int heightValue = 0;
	private int ruleX = 0;
	private int ruleTop = 0;
	private int touchHeight = 0;
	private float touchSlop = 20;

	private float lastTouchY = 0;

	private VelocityTracker velocityTracker;
	private Scroller scroller;

	public HeightRuleView(Context context) {
		this(context, null);
	}

	public HeightRuleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HeightRuleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		ruleDrawable = context.getResources().getDrawable(R.drawable.s_height_rule);
		handDrawable = context.getResources().getDrawable(R.drawable.s_h_hand);
		scroller = new Scroller(context);
	}

	/**
	 * Converts rule units to pixels: the drawable's height stands for 202 units, so with
	 * ruleHeight 808 one unit is 4 px.
	 */
	private float scaleToRule(float value) {
		return ruleHeight * value / 202;
	}

	private int clamp(int source, int min, int max) {
		if (source > max) {
			return max;
		} else if (source < min) {
			return min;
		} else {
			return source;
		}
	}

	private int getHandOffsetDelta() {
		// Half of how much the hand is taller than two rule units, rounded up: with handHeight 40
		// and 4 px per unit, (40 - 8) / 2 = 16.
		return (int) Math.ceil((handHeight - scaleToRule(2)) / 2);
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			// The scroller's y coordinate carries the height value itself, because onTouchEvent
			// starts it from heightValue, so it is clamped back to 20..200 on every frame.
			heightValue = scroller.getCurrY();
			heightValue = this.clamp(heightValue, 20, 200);
			ruleY = (viewHeight >> 1) - (200 - heightValue + 30) * ruleHeight / 202.0F;
			postInvalidate();
		}
	}

	public float getHeightValue() {
		return heightValue;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		canvas.clipRect(ruleX, ruleTop, ruleX + ruleWidth, ruleTop + touchHeight);
		ruleDrawable.setBounds(ruleX, (int) ruleY, ruleWidth + ruleX, ruleHeight + (int) ruleY);
		ruleDrawable.draw(canvas);
		canvas.restore();

		int iWidth = handDrawable.getIntrinsicWidth();
		int iHeight = handDrawable.getIntrinsicHeight();
		handDrawable.setBounds(viewWidth - iWidth, (int) handY, viewWidth, (int) handY + iHeight);
		handDrawable.draw(canvas);

		String hValue = heightValue + "cm";
		updateView.setText(hValue);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;

		handWidth = handDrawable.getIntrinsicWidth();
		handHeight = handDrawable.getIntrinsicHeight();

		ruleWidth = ruleDrawable.getIntrinsicWidth();
		ruleHeight = ruleDrawable.getIntrinsicHeight();

		ruleX = viewWidth - handWidth / 3 - ruleWidth;
		touchHeight = ruleHeight >> 2;
		touchSlop = scaleToRule(1);

		handY = (viewHeight >> 1) - scaleToRule(30) - getHandOffsetDelta();
		ruleTop = (int) (handY - scaleToRule(10));
		// Places the current value at the pointer: with ruleHeight 808 and heightValue 170, 200 -
		// 170 + 30 = 60 units = 240 px, so ruleY = viewHeight / 2 - 240; computeScroll and a drag
		// repeat this formula.
		ruleY = (viewHeight >> 1) - scaleToRule(200 - heightValue + 30);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = false;

		float x = event.getX();
		float y = event.getY();
		// Touches outside the window's vertical band, or more than one rule width left of the
		// rule, return false so the view does not take the gesture.
		if (y < ruleTop || y > ruleTop + touchHeight || x < (ruleX - ruleWidth)) {
			return ret;
		}

		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastTouchY = y;
			ret = true;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = y - lastTouchY;
			// Each upward move of more than one rule unit since the last step raises the value by
			// exactly one, however far the finger went.
			if (Math.abs(deltaY) > touchSlop) {
				lastTouchY = y;
				if (deltaY <= 0) {
					heightValue++;
				} else {
					return true;
				}
				heightValue = this.clamp(heightValue, 20, 200);
				ruleY = (viewHeight >> 1) - (200 - heightValue + 30) * ruleHeight / 202.0F;
				this.invalidate();
			}
			ret = true;
			break;
		case MotionEvent.ACTION_UP:
			velocityTracker.computeCurrentVelocity(1000);
			int yVelocity = (int) velocityTracker.getYVelocity();
			// Only releases faster than 1000 px/s start a fling: the velocity divided by 100
			// becomes the change in value, so -2500 px/s lowers the value by 25 over 2000 ms.
			if (yVelocity > 1000 || yVelocity < -1000) {
				yVelocity /= 100;
				scroller.startScroll(0, heightValue, 0, yVelocity, 2000);
				postInvalidate();
			}

			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			ret = true;
			break;
		}
		return ret;
	}

	public void setHeightValue(float heightValue) {
		// Only stores the truncated value; ruleY is recomputed from it in onSizeChanged,
		// computeScroll or a drag.
		this.heightValue = (int) heightValue;
	}

	public void setUpdateView(TextView view) {
		this.updateView = view;
	}
}
