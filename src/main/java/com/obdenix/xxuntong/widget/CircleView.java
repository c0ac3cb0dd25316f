/*
 * Draws a round dial with a small red dot on its rim, placed by setRate. A gray disc is drawn with
 * a white disc two pixels smaller on top, leaving a thin gray border, and the dot sits on the
 * white disc's edge at the stored angle.
 */
package com.obdenix.xxuntong.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

public class CircleView
  extends View
{
  int angle = 0;
  private Paint borderPaint;
  private Paint indicatorPaint;
  private Paint innerPaint;
  private Paint ringPaint;
  
  public CircleView(Context context)
  {
    super(context);
    initPaints();
  }
  
  public CircleView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    initPaints();
  }
  
  private void initPaints()
  {
    this.ringPaint = new Paint();
    this.ringPaint.setColor(Color.parseColor("#E83D3A"));
    this.ringPaint.setAntiAlias(true);
    this.ringPaint.setStrokeWidth(3.0F);
    this.indicatorPaint = new Paint();
    this.indicatorPaint.setColor(Color.RED);
    this.indicatorPaint.setAntiAlias(true);
    this.indicatorPaint.setStrokeWidth(6.0F);
    this.borderPaint = new Paint();
    this.borderPaint.setColor(Color.GRAY);
    this.borderPaint.setAntiAlias(true);
    this.borderPaint.setStrokeWidth(3.0F);
    this.innerPaint = new Paint();
    this.innerPaint.setColor(Color.WHITE);
    this.innerPaint.setAntiAlias(true);
    this.innerPaint.setStrokeWidth(3.0F);
  }
  
  private void drawDial(Canvas canvas)
  {
    int width = getWidth();
    int height = getHeight();
    PointF center = new PointF(width >> 1, height >> 1);
    canvas.drawCircle(center.x, center.y, (width >> 1) - 8, this.borderPaint);
    canvas.drawCircle(center.x, center.y, (width >> 1) - 10, this.innerPaint);
    int faceRadius = (width >> 1) - 10;
    // angle is in degrees from the positive x axis; because screen y grows downward, a larger
    // angle moves the dot clockwise.
    canvas.drawCircle((float)(center.x + faceRadius * Math.cos(Math.PI * this.angle / 180.0D)), (float)(center.y + faceRadius * Math.sin(Math.PI * this.angle / 180.0D)), 8.0F, this.indicatorPaint);
  }
  
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    drawDial(canvas);
  }
  
  public void setRate(int rate)
  {
    // Shifts rate by -90 so that 0 points straight up: rate 0 gives -90 (top) and rate 90 gives 0
    // (right). Rates of -90 or less add 270 instead, so rate -100 gives 170.
    if (rate + 90 > 0) {
      this.angle = rate - 90;
    } else {
      this.angle = rate + 270;
    }
  }
}
