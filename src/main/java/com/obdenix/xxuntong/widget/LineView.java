/*
 * Draws a line chart of KeyValue items, showing visibleCount consecutive items from startIndex
 * with grid lines, point markers and key labels, plus a tip with the value near a pressed point.
 * Touches go through the GestureDetector. onScroll and onFling record the start and end x of the
 * gesture and set scrolled, and the next draw turns that distance into a shift of startIndex by
 * whole steps. Layout and paints are rebuilt from the current size on every draw.
 */
package com.obdenix.xxuntong.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.obdenix.xxuntong.R;
import com.obdenix.xxuntong.model.KeyValue;

import java.util.ArrayList;

public class LineView extends View implements GestureDetector.OnGestureListener, View.OnTouchListener {

	private MotionEvent pressEvent;
	private Paint linePaint;
	private Paint outerCirclePaint;
	private Paint innerCirclePaint;
	private Paint textPaint;
	private Paint gridPaint;
	
	private int viewWidth;
	private int viewHeight;
	
	private int maxOffset;
	private int stepSpacing;
	private boolean pressed = false;
	private boolean scrolled = false;
	
	private float downX;
	private float upX;

	private Context context;

	private ArrayList dataList = new ArrayList();
	private int startIndex = 0;
	private float startX = 0;
	private int visibleCount = 7;
	private int pointerCount;
	
	private final int margin = 20;
	private double valueScale = 10000;

	private GestureDetector gestureDetector;
	public LineView(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context = context;
		this.setOnTouchListener(this);
		this.setLongClickable(true);
		gestureDetector = new GestureDetector(this);
		gestureDetector.setIsLongpressEnabled(true);
		
		Runnable run = new LineRunner(this);
		new Thread(run).start();
	}

	private PointF getCenterPoint(MotionEvent pressEvent) {
		PointF centerPoint = null;
		pointerCount = pressEvent.getPointerCount();
		if(pointerCount > 1){
			float x = pressEvent.getX(0) + pressEvent.getX(1);
			float y = pressEvent.getY(0) + pressEvent.getY(1);
			centerPoint = new PointF(x/2, y/2);
		}else{
			centerPoint = new PointF(pressEvent.getX(0), pressEvent.getY(0));
		}
		return centerPoint;
	}

	private void initLayout(){
		viewWidth = this.getWidth();
		viewHeight = this.getHeight();
		// The bottom margin leaves room for the key labels, which are drawn 18 px below the
		// baseline.
		viewHeight = viewHeight - margin;
		if((visibleCount -1) <= 0){
			stepSpacing = 0;
		}else{
			// Example: a width of 720 with seven items gives 720 / 6 - 10 = 110 px per step, and
			// startX = (720 - 660) / 2 = 30 centres the run.
			stepSpacing = (viewWidth / (visibleCount - 1)) - 10;
		}
		
		startX = (viewWidth - stepSpacing * (visibleCount - 1)) >> 1;
		
		// Pixel width of the whole series; drawChart scrolls only when this is wider than the
		// space to the right of startX.
		maxOffset = stepSpacing * (dataList.size() - 1);
		
		textPaint = new Paint();
		textPaint.setColor(Color.parseColor("#E83D3A"));
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(22);
		
		linePaint = new Paint();
		linePaint.setColor(Color.parseColor("#E83D3A"));
		linePaint.setAntiAlias(true);
		linePaint.setStrokeWidth(3);

		outerCirclePaint = new Paint();
		outerCirclePaint.setColor(Color.RED);
		outerCirclePaint.setAntiAlias(true);
		outerCirclePaint.setStrokeWidth(6);

		gridPaint = new Paint();
		gridPaint.setColor(Color.GRAY);
		gridPaint.setAntiAlias(true);
		gridPaint.setStrokeWidth(3);
		
		innerCirclePaint = new Paint();
		innerCirclePaint.setColor(Color.WHITE);
		innerCirclePaint.setAntiAlias(true);
		innerCirclePaint.setStrokeWidth(3);
	}

	private void drawChart(Canvas canvas) {
		if (dataList == null || dataList.size() == 0) {
			return;
		}
		initLayout();
		
		canvas.drawLine(startX, viewHeight, startX + (stepSpacing * (visibleCount - 1)), viewHeight, linePaint);

		Path path =new Path();
		path.moveTo(startX, viewHeight);
		// scrolled stays set after a gesture, but scrollByGesture zeroes downX and upX, so later
		// draws shift nothing until a new gesture arrives.
		if(scrolled && maxOffset > (viewWidth - startX)){
			scrollByGesture();
			Log.i("initDraw", "GetCurrIndex==========" + startIndex);
		}
		ArrayList pointList = new ArrayList();
		
		// Reads items startIndex through startIndex + visibleCount - 1, so startIndex +
		// visibleCount must not exceed the list size; setData and scrollByGesture keep that bound.
		for (int i = startIndex; i < startIndex + visibleCount; i++) {
			// Values map linearly onto the height: with valueScale 10000, a value of 5000 lands
			// half way up from the baseline.
			double yValue = ((KeyValue) dataList.get(i)).value / valueScale;
			PointF cPoint = new PointF(startX + stepSpacing
					* (i - startIndex), viewHeight - (float) yValue * viewHeight);
			path.lineTo(cPoint.x, cPoint.y);
			pointList.add(cPoint);
		}
		path.lineTo(startX + stepSpacing * (visibleCount - 1), viewHeight);
		canvas.drawPath(path, linePaint);
		path.close();
		

		int j = 0;
		for (int i = startIndex; i < startIndex + visibleCount; i++, j++) {
			double yValue = ((KeyValue) dataList.get(i)).value / valueScale;
			PointF cPoint = new PointF(startX + stepSpacing
					* (i - startIndex), viewHeight - (float) yValue * viewHeight);
			
			canvas.drawLine(startX + stepSpacing * j, 0, startX + stepSpacing * j, viewHeight, gridPaint);
			
			canvas.drawCircle(cPoint.x, cPoint.y, 10, outerCirclePaint);
			canvas.drawCircle(cPoint.x, cPoint.y, 8, innerCirclePaint);
			
			canvas.drawText(((KeyValue) dataList.get(i)).key, startX + stepSpacing * j, viewHeight + 18, textPaint);
			
			// The tip appears only while pressed is set, and only for points whose 50 px box on
			// each axis contains the offset press position.
			if(pressed){
				if(isTouchingPoint(pressEvent, cPoint, 50)){
					drawStepTip(cPoint, ((KeyValue) dataList.get(i)).value + "步", canvas, innerCirclePaint);
				}
			}
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

	};
 
	private void drawStepTip(PointF cPoint, String tipString, Canvas canvas, Paint paint) {
		Bitmap bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.step_tip_bg);
		canvas.drawBitmap(bmp, cPoint.x - bmp.getWidth() / 2 + 5, cPoint.y - bmp.getHeight() - 10, paint);
		canvas.drawText(tipString, cPoint.x - bmp.getWidth() / 4, cPoint.y - bmp.getHeight() / 2 - 15, paint);
	}
	
	private boolean isTouchingPoint(MotionEvent event, PointF pointF, float range) {
		if(event != null){
			PointF centerPointF = getCenterPoint(event);
			// The press is shifted 5 px right and 50 px up before the box test, so a touch just
			// below a point selects it.
			if(Math.abs(centerPointF.x + 5 - pointF.x) > range
					|| Math.abs(centerPointF.y - 50 - pointF.y) > range){
				return false;
			}else{
				return true;
			}
		}else{
			return false;
		}
	}
	
	//通过手势左右滑动折线图
	private void scrollByGesture(){
		if(upX > downX){
			if(startIndex > 0){
				// A rightward drag moves the window to earlier items by whole steps: 250 px with
				// 110 px steps moves back 2, clamped at index 0.
				int scrollStep = (int)((upX - downX) / stepSpacing);
				if(scrollStep < 1){
					return;
				}
				startIndex = startIndex - scrollStep;
				
				if(startIndex < 0){
					startIndex = 0;
				}
			}
		}else if(upX < downX){
			// A leftward drag of more than one step moves to later items, clamped so the window
			// ends at the last item.
			if((downX - upX) > stepSpacing 
					&& startIndex < (dataList.size() - visibleCount)){
				startIndex = (int)((downX - upX) / stepSpacing) + startIndex;
				if(startIndex > dataList.size() - visibleCount){
					startIndex = dataList.size() - visibleCount;
				}
			}
		}
		downX = 0;
		upX = 0;
	}
	
	public void setData(ArrayList list, double maxValue) {
		// Items must be KeyValue objects, because drawChart casts each one; the view is not
		// redrawn here.
		dataList = list;
		// Opens at the newest seven items; a shorter list shows all of its items and shrinks
		// visibleCount to match.
		visibleCount = 7;
		startIndex = list.size() - visibleCount;
		if(startIndex < 0){
			startIndex = 0;
			this.visibleCount = list.size();
		}
		// Adds 500 of headroom, so the largest value plots at maxValue / (maxValue + 500) of the
		// height; for example, 9500 plots at 95%.
		valueScale = 500 + maxValue;
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawChart(canvas);
	}

	@Override
	public boolean onFling(MotionEvent downEvent, MotionEvent upEvent, float velocityX,
			float velocityY) {
		downX = downEvent.getX();
		upX = upEvent.getX();
		// Unlike onScroll, a fling also starts a LineRunner thread; neither callback redraws
		// directly.
		scrolled = true;
		Log.i("onFling", "onFling======================");
		pressed = false;
		Runnable run = new LineRunner(this);
		new Thread(run).start();
		return false;
	}
	
	@Override
	public void onLongPress(MotionEvent arg0) {
	}

	@Override
	public boolean onScroll(MotionEvent downEvent, MotionEvent upEvent, float distanceX,
			float distanceY) {
		// Fires repeatedly during a drag with the original down event, so upX follows the finger's
		// current position.
		downX = downEvent.getX();
		upX = upEvent.getX();
		scrolled = true;
		Log.i("onFling", "onFling======================");
		pressed = false;
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		Log.i("onShowPress", "event.getAction()== MotionEvent.ACTION_DOWN");
		pressEvent = e;
		pressed = true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}
	
}
