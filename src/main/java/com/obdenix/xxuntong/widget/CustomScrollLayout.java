/*
 * Lays its children side by side and pages between them with horizontal drags. A touch move
 * scrolls the content directly, stopping at the first and last page. On release, a fast fling only
 * reports the neighbouring page to the OnValueChangedListener; a slow release snaps to the nearest
 * page through a Scroller that computeScroll advances frame by frame. currentPage is the page last
 * scrolled to and is applied again on every measure.
 */
package com.obdenix.xxuntong.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

public class CustomScrollLayout
  extends ViewGroup
{
  public int currentPage;
  private float lastX;
  private int initialPage = 0;
  private OnValueChangedListener pageListener;
  private Scroller scroller;
  private VelocityTracker velocityTracker;
  
  public CustomScrollLayout(Context context)
  {
    super(context);
    initScroller(context);
  }
  
  public CustomScrollLayout(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initScroller(context);
  }
  
  public CustomScrollLayout(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    initScroller(context);
  }
  
  private void initScroller(Context context)
  {
    this.currentPage = this.initialPage;
    this.scroller = new Scroller(context);
  }
  
  /**
   * delta is the finger movement lastX - x. Returns false only at the first page moving further
   * left, or at the last page moving further right.
   */
  private boolean canScroll(int delta)
  {
    // Example with width 480 and three children, where scrollX runs from 0 to 960: at 0 a negative
    // delta (finger moving right) is refused, at 960 a positive delta is refused, and anywhere
    // between both pass.
    if (((getScrollX() > 0) || (delta >= 0)) && ((getScrollX() < (-1 + getChildCount()) * getWidth()) || (delta <= 0))) {
      return true;
    }
    return false;
  }
  
  public void snapToPage()
  {
    int width = getWidth();
    // Adding half a width before dividing rounds to the nearest page: with width 480, scrollX 700
    // gives 940/480 = 1 and scrollX 750 gives 990/480 = 2.
    scrollToPage((width / 2 + getScrollX()) / width);
  }
  
  public void scrollToPage(int page)
  {
    int targetPage = Math.max(0, Math.min(page, -1 + getChildCount()));
    if (getScrollX() != targetPage * getWidth())
    {
      int distance = targetPage * getWidth() - getScrollX();
      // The duration is two milliseconds per pixel, so a full 480-pixel page takes 960 ms;
      // currentPage changes at once, before the animation ends.
      this.scroller.startScroll(getScrollX(), 0, distance, 0, 2 * Math.abs(distance));
      this.currentPage = targetPage;
      invalidate();
    }
  }
  
  public void setOnPageChangeListener(OnValueChangedListener listener)
  {
    this.pageListener = listener;
  }
  
  public void computeScroll()
  {
    if (this.scroller.computeScrollOffset())
    {
      // postInvalidate asks for another draw, which calls computeScroll again until the Scroller
      // reports that it has finished.
      scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());
      postInvalidate();
    }
  }
  
  /**
   * Runs only when size or position changed; GONE children take no space.
   */
  protected void onLayout(boolean changed, int l, int t, int r, int b)
  {
    if (!changed) {
      return;
    }
    int count = getChildCount();
    int left = 0;
    for (int i = 0; i < count; i++)
    {
      View child = getChildAt(i);
      if (child.getVisibility() != View.GONE)
      {
        int childWidth = child.getMeasuredWidth();
        child.layout(left, 0, left + childWidth, child.getMeasuredHeight());
        left += childWidth;
      }
    }
  }
  
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int width = View.MeasureSpec.getSize(widthMeasureSpec);
    int count = getChildCount();
    for (int i = 0; i < count; i++) {
      // Children get this layout's own measure specs, so each is as wide as the layout, which the
      // page arithmetic based on getWidth relies on.
      getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
    }
    // Aligns the scroll to the current page again, so a change in width keeps the same page in
    // view.
    scrollTo(width * this.currentPage, 0);
  }
  
  public boolean onTouchEvent(MotionEvent event)
  {
    int action = event.getAction();
    float x = event.getX();
    switch (action)
    {
    case MotionEvent.ACTION_MOVE: 
      // A move scrolls the content with the finger and records the velocity; release then turns
      // or snaps to a page.
      if (canScroll((int)(this.lastX - x)))
      {
        if (this.velocityTracker != null) {
          this.velocityTracker.addMovement(event);
        }
        scrollBy((int)(this.lastX - x), 0);
        this.lastX = x;
      }
      return true;
    case MotionEvent.ACTION_DOWN: 
      if (this.velocityTracker == null)
      {
        this.velocityTracker = VelocityTracker.obtain();
        this.velocityTracker.addMovement(event);
      }
      this.lastX = x;
      return true;
    case MotionEvent.ACTION_UP: 
      int velocity = 0;
      if (this.velocityTracker != null)
      {
        this.velocityTracker.addMovement(event);
        this.velocityTracker.computeCurrentVelocity(1000);
        velocity = (int)this.velocityTracker.getXVelocity();
      }
      // velocity is in pixels per second after computeCurrentVelocity(1000); positive means the
      // finger moved right, toward the previous page. The layout doesn't scroll in these two
      // branches; only the listener is told of the page.
      if ((velocity > 600) && (this.currentPage > 0))
      {
        if (this.pageListener != null) {
          this.pageListener.onValueChanged(-1 + this.currentPage);
        }
      }
      else if ((velocity < -600) && (this.currentPage < -1 + getChildCount()))
      {
        if (this.pageListener != null) {
          this.pageListener.onValueChanged(1 + this.currentPage);
        }
      }
      else {
        snapToPage();
      }
      if (this.velocityTracker != null)
      {
        this.velocityTracker.recycle();
        this.velocityTracker = null;
      }
      return true;
    }
    return true;
  }
}
