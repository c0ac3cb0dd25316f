package com.obdenix.xxuntong.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Horizontal pager: children are laid out side by side, one page per view width, and scrollX
 * selects the page.
 */
public class CustomScrollLayout
  extends ViewGroup
{
  public int currentPage;
  private float lastX;
  private int initialPage = 0;
  private OnValueChangedListener pageListener;
  private Scroller scroller;
  private VelocityTracker velocityTracker;
  
  public CustomScrollLayout(Context paramContext)
  {
    super(paramContext);
    initScroller(paramContext);
  }
  
  public CustomScrollLayout(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    initScroller(paramContext);
  }
  
  public CustomScrollLayout(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    initScroller(paramContext);
  }
  
  private void initScroller(Context paramContext)
  {
    this.currentPage = this.initialPage;
    this.scroller = new Scroller(paramContext);
  }
  
  /**
   * paramInt is the finger delta lastX - x. Returns false only at the first page moving further
   * left, or at the last page moving further right.
   */
  private boolean canScroll(int paramInt)
  {
    if (((getScrollX() > 0) || (paramInt >= 0)) && ((getScrollX() < (-1 + getChildCount()) * getWidth()) || (paramInt <= 0))) {
      return true;
    }
    return false;
  }
  
  /**
   * Rounds scrollX to the nearest page: with width 480 and scrollX 250, (240 + 250) / 480 = 1.
   */
  public void snapToPage()
  {
    int i = getWidth();
    scrollToPage((i / 2 + getScrollX()) / i);
  }
  
  public void scrollToPage(int paramInt)
  {
    // Clamps the target to 0..childCount-1; with no children this gives 0.
    int i = Math.max(0, Math.min(paramInt, -1 + getChildCount()));
    if (getScrollX() != i * getWidth())
    {
      int j = i * getWidth() - getScrollX();
      // The duration is 2 ms per pixel, so a 480-pixel move takes 960 ms.
      this.scroller.startScroll(getScrollX(), 0, j, 0, 2 * Math.abs(j));
      this.currentPage = i;
      invalidate();
    }
  }
  
  public void setOnPageChangeListener(OnValueChangedListener paramOnValueChangedListener)
  {
    this.pageListener = paramOnValueChangedListener;
  }
  
  /**
   * Called every frame while the scroller runs; postInvalidate keeps frames coming until it
   * finishes.
   */
  public void computeScroll()
  {
    if (this.scroller.computeScrollOffset())
    {
      scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());
      postInvalidate();
    }
  }
  
  /**
   * Runs only when size or position changed; GONE children take no space.
   */
  protected void onLayout(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    if (!paramBoolean) {
      return;
    }
    int i = getChildCount();
    int j = 0;
    for (int k = 0; k < i; k++)
    {
      View localView = getChildAt(k);
      if (localView.getVisibility() != View.GONE)
      {
        int m = localView.getMeasuredWidth();
        localView.layout(j, 0, j + m, localView.getMeasuredHeight());
        j += m;
      }
    }
  }
  
  protected void onMeasure(int paramInt1, int paramInt2)
  {
    super.onMeasure(paramInt1, paramInt2);
    int i = View.MeasureSpec.getSize(paramInt1);
    int j = getChildCount();
    for (int k = 0; k < j; k++) {
      // Each child gets the parent's own specs, so with an exact width every page equals the
      // layout width.
      getChildAt(k).measure(paramInt1, paramInt2);
    }
    // Re-aligns scrollX to the current page after a size change.
    scrollTo(i * this.currentPage, 0);
  }
  
  public boolean onTouchEvent(MotionEvent paramMotionEvent)
  {
    int action = paramMotionEvent.getAction();
    float x = paramMotionEvent.getX();
    switch (action)
    {
    case MotionEvent.ACTION_MOVE: 
      // A move scrolls the content with the finger and records the velocity; release then turns
      // or snaps to a page.
      if (canScroll((int)(this.lastX - x)))
      {
        if (this.velocityTracker != null) {
          this.velocityTracker.addMovement(paramMotionEvent);
        }
        scrollBy((int)(this.lastX - x), 0);
        this.lastX = x;
      }
      return true;
    case MotionEvent.ACTION_DOWN: 
      if (this.velocityTracker == null)
      {
        this.velocityTracker = VelocityTracker.obtain();
        this.velocityTracker.addMovement(paramMotionEvent);
      }
      this.lastX = x;
      return true;
    case MotionEvent.ACTION_UP: 
      int velocity = 0;
      if (this.velocityTracker != null)
      {
        this.velocityTracker.addMovement(paramMotionEvent);
        // Velocity is in pixels per second.
        this.velocityTracker.computeCurrentVelocity(1000);
        velocity = (int)this.velocityTracker.getXVelocity();
      }
      // A fling above 600 px/s only tells the listener the previous or next page; nothing scrolls
      // here. Slower releases snap to the nearest page.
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
        // The tracker is recycled after each gesture, so the next down obtains a fresh one.
        this.velocityTracker.recycle();
        this.velocityTracker = null;
      }
      return true;
    }
    return true;
  }
}
