/*
 * A ListView with pull-to-refresh at the top and a tap-to-load-more footer. A top padding of minus
 * its measured height hides the header. While the first row is visible, vertical drags shrink that
 * padding and move headerState through normal, pull and release states. Releasing in the release
 * state shows the whole header, switches to loading and calls RefreshListener.onRefresh, and
 * onRefreshComplete hides the header again. A footer click in its normal state with a listener set
 * shows the spinner and calls onLoadMore; onLoadComplete shows the no-more-data text. onScroll
 * keeps firstVisibleItem so touch handling knows when the list is at its top.
 */
package com.obdenix.xxuntong.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdenix.xxuntong.R;

public class DragListView
  extends ListView
  implements View.OnClickListener, AbsListView.OnScrollListener
{
  private Animation flipDownAnim;
  private Animation flipUpAnim;
  private ImageView loadingImage;
  private View loadingLayout;
  private View loadMoreView;
  private TextView loadMoreText;
  private Context context;
  private ImageView arrowImage;
  private ProgressBar progressBar;
  private TextView headerTips;
  private PullRefreshState headerState = PullRefreshState.LV_NORMAL;
  private LoadViewState footerState = LoadViewState.LV_NORMAL;
  private int headerWidth;
  private int headerHeight;
  /**
   * Stays -1 until the first onScroll callback, so no pull can start before the list reports its
   * position.
   */
  private int firstVisibleItem = -1;
  /**
   * startY is the touch y at which the list was first seen at its top during the current gesture;
   * isRecorded says whether it has been taken.
   */
  private int startY;
  private int moveY;
  private boolean isRecorded = false;
  /**
   * Set when a drag falls back from release to pull, so the arrow plays flipDownAnim once on
   * entering the pull state.
   */
  private boolean isBounceBack = false;
  /**
   * When false, onTouchEvent consumes events without passing them to ListView; it is cleared when
   * a pull is pushed back above its start and restored on ACTION_UP.
   */
  private boolean isScroller = true;
  private View headerView;
  private View footerView;
  private RefreshListener refreshListener;
  
  public DragListView(Context context)
  {
    super(context, null);
    init(context);
  }
  
  public DragListView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init(context);
  }
  
  private void measureView(View view)
  {
    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
    if (layoutParams == null) {
      // Inflated with a null parent, the header may have no layout params yet; a full-width,
      // wrap-content default lets it be measured before it is added.
      layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, layoutParams.width);
    int height = layoutParams.height;
    int heightSpec;
    if (height > 0)
    {
      heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
    }
    else
    {
      // With no fixed height the view is measured unconstrained, so headerHeight becomes its
      // natural height.
      heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }
   	view.measure(widthSpec, heightSpec);
  }
  
  private void setFooterState(LoadViewState state)
  {
	// The state is stored for every value, and onClick reads it.
	switch (state)
    {
    default:
      break;
    case LV_LOADING: 
      this.loadingImage.setVisibility(View.VISIBLE);
      Animation loadingAnim = AnimationUtils.loadAnimation(this.context, R.anim.anim_sroll_loading);
      this.loadingImage.startAnimation(loadingAnim);
      this.loadingLayout.setVisibility(View.VISIBLE);
      this.loadMoreText.setVisibility(View.GONE);
      break;
    case LV_NORMAL: 
      this.loadingLayout.setVisibility(View.GONE);
      this.loadMoreText.setVisibility(View.VISIBLE);
      this.loadMoreText.setText("点击查看更多");
      break;
    case RE_LV_OVER: 
      this.loadingImage.clearAnimation();
      this.loadingLayout.setVisibility(View.GONE);
      this.loadMoreText.setVisibility(View.GONE);
      break;
    case LV_OVER: 
      this.loadingImage.clearAnimation();
      this.loadingLayout.setVisibility(View.GONE);
      this.loadMoreText.setVisibility(View.VISIBLE);
      this.loadMoreText.setText("没有更多数据");
    }
   footerState=state ;
  }
  
  private void setHeaderState(PullRefreshState state)
  { 
	switch (state)
    { 
	case LV_NORMAL: 
      this.arrowImage.clearAnimation();
      this.arrowImage.setImageResource(R.drawable.arrow);
      break;
    case LV_RELEASE_REFRESH:
      this.progressBar.setVisibility(View.GONE);
      this.arrowImage.setVisibility(View.VISIBLE);
      this.headerTips.setText("松开获取更多");
      this.arrowImage.clearAnimation();
      this.arrowImage.startAnimation(this.flipUpAnim);
      break;
    case LV_PULL_REFRESH:
        progressBar.setVisibility(View.GONE);
        arrowImage.setVisibility(View.VISIBLE);
        headerTips.setText("下拉可以刷新");
        arrowImage.clearAnimation();
        if (this.isBounceBack) {
          this.isBounceBack = false;
          this.arrowImage.clearAnimation();
          this.arrowImage.startAnimation(this.flipDownAnim);
        }
        break;
    case LV_LOADING: 
    	Log.e("!!!!!!!!!!!", "convert to IListViewState.LVS_LOADING");
        this.progressBar.setVisibility(View.VISIBLE);
        this.arrowImage.clearAnimation();
        this.arrowImage.setVisibility(View.GONE);
        this.headerTips.setText("载入中...");   
        break;
    // Values outside these four cases return before the assignment below, so headerState keeps its
    // old value.
    default:
        return;
    }
   this.headerState=state;
    
  }
  
  private void initFooter(Context context)
  {
    this.footerView = LayoutInflater.from(context).inflate(R.layout.drag_li_footer_view, null);
    this.loadMoreView = this.footerView.findViewById(R.id.load_more_view);
    this.loadMoreText = ((TextView)this.footerView.findViewById(R.id.load_more_tv));
    this.loadingLayout = ((LinearLayout)this.footerView.findViewById(R.id.loading_layout));
    this.loadingImage = ((ImageView)this.footerView.findViewById(R.id.img_more));
    this.loadMoreView.setOnClickListener(this);
    Animation loadingAnim = AnimationUtils.loadAnimation(context, R.anim.anim_sroll_loading);
    this.loadingImage.startAnimation(loadingAnim);
    addFooterView(this.footerView);
  }
  
  private void initAnimations()
  {
    // Both rotations turn the arrow 180 degrees about its centre over 250 ms and keep the end
    // position, so the arrow stays flipped between state changes.
    this.flipUpAnim = new RotateAnimation(0.0F, -180.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
    this.flipUpAnim.setInterpolator(new LinearInterpolator());
    this.flipUpAnim.setDuration(250L);
    this.flipUpAnim.setFillAfter(true);
    this.flipDownAnim = new RotateAnimation(-180.0F, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
    this.flipDownAnim.setInterpolator(new LinearInterpolator());
    this.flipDownAnim.setDuration(250L);
    this.flipDownAnim.setFillAfter(true);
  }
  
  private void notifyRefresh()
  {
    if (this.refreshListener != null) {
      this.refreshListener.onRefresh();
    }
  }
  
  public void onRefreshComplete()
  {
    // Until this runs, headerState stays LV_LOADING and onActionMove ignores every drag.
    this.headerView.setPadding(0, -1 * this.headerHeight, 0, 0);
    setHeaderState(PullRefreshState.LV_NORMAL);
  }
  
  public void init(Context context)
  {
    this.context = context;
    initHeader(context, "");
    initFooter(context);
    setOnScrollListener(this);
  }
  
  public void initHeader(Context context, String paramString)
  {
    this.headerView = LayoutInflater.from(context).inflate(R.layout.drag_li_header_view, null);
    this.arrowImage = ((ImageView)this.headerView.findViewById(R.id.head_arrowImageView));
    this.arrowImage.setMinimumWidth(60);
    this.progressBar = ((ProgressBar)this.headerView.findViewById(R.id.head_progressBar));
    this.headerTips = ((TextView)this.headerView.findViewById(R.id.head_tipsTextView));
    measureView(this.headerView);
    this.headerWidth = this.headerView.getMeasuredWidth();
    this.headerHeight = this.headerView.getMeasuredHeight();
    addHeaderView(this.headerView, null, false);
    this.headerView.setPadding(0, -1 * this.headerHeight, 0, 0);
    initAnimations();
  }
  
 
  void onActionDown(MotionEvent event)
  {
    // A start point is taken only once per gesture and only when the first row is the first
    // visible item.
    if ((!this.isRecorded) && (this.firstVisibleItem == 0))
    {
      this.startY = ((int)event.getY()); 
      this.isRecorded = true;
    }
  }
  
  public void onLoadComplete()
  {
    setFooterState(LoadViewState.LV_OVER);
  }
  
  void onActionMove(MotionEvent event)
  {
    this.moveY = ((int)event.getY());
    if ((!this.isRecorded) && (this.firstVisibleItem == 0))
    {
      // If the list reaches its top in the middle of a drag, the current point becomes the start,
      // so the pull is measured from there.
      this.startY = ((int)event.getY());
      this.isRecorded = true;
    } 
    if ((!this.isRecorded) || (this.headerState == PullRefreshState.LV_LOADING)) {
      return;
    }
    // Half the finger travel, so the header moves at half speed. Example with headerHeight 100: a
    // 150-pixel drag gives 75 and padding -25, still in the pull state. A 220-pixel drag gives
    // 110, which is above 100, so the state switches to release with padding +10.
    int pullDistance = (this.moveY - this.startY) / 2;
    switch (this.headerState) {
    case LV_NORMAL: 
      if (pullDistance > 0)
      {
        this.headerView.setPadding(0, -1 * this.headerHeight + pullDistance, 0, 0);
        setHeaderState(PullRefreshState.LV_PULL_REFRESH);
      }
      break;
    case LV_PULL_REFRESH: 
      // setSelection(0) keeps the list pinned at its first row while the header is being pulled.
      setSelection(0);
      this.headerView.setPadding(0, -1 * this.headerHeight + pullDistance, 0, 0);
      if (pullDistance < 0)
      {
        this.isScroller = false;
        setHeaderState(PullRefreshState.LV_NORMAL);
        Log.e("jj", "isScroller=" + this.isScroller);
      }
      else if (pullDistance > this.headerHeight)
      {
        setHeaderState(PullRefreshState.LV_RELEASE_REFRESH);
      }
      break;
    case LV_RELEASE_REFRESH: 
      setSelection(0);
      this.headerView.setPadding(0, -1 * this.headerHeight + pullDistance, 0, 0);
      // Dropping back into 0..headerHeight returns to the pull state and flags the arrow to flip
      // down; going above the start returns to normal.
      if ((pullDistance >= 0) && (pullDistance <= this.headerHeight))
      {
        this.isBounceBack = true;
        setHeaderState(PullRefreshState.LV_PULL_REFRESH);
      }
      else if (pullDistance < 0)
      {
        setHeaderState(PullRefreshState.LV_NORMAL);
      }
      break;
    }
  }
  
  public void setLoading()
  {
    setFooterState(LoadViewState.LV_LOADING);
  }
  
  public void onActionUp(MotionEvent event)
  {
    this.isRecorded = false;
    this.isScroller = true;
    this.isBounceBack = false;
    // Only the pull and release states react: pull collapses the header, and release opens it
    // fully and starts the refresh.
    if (this.headerState != PullRefreshState.LV_LOADING)
    {
      switch (this.headerState)
      {
      case LV_PULL_REFRESH: 
        this.headerView.setPadding(0, -1 * this.headerHeight, 0, 0);
        setHeaderState(PullRefreshState.LV_NORMAL);
        break;
      case LV_RELEASE_REFRESH:
        this.headerView.setPadding(0, 0, 0, 0);
        setHeaderState(PullRefreshState.LV_LOADING);     
        // The state becomes loading before the listener runs, so further drags are ignored from
        // the start of the refresh.
        notifyRefresh();
        break;
      }
    }
  }
  
  public void onClick(View v)
  {
    // Clicks are ignored unless the footer is in LV_NORMAL and a listener is set; the footer
    // switches to loading before onLoadMore runs.
    if ((this.refreshListener != null) && (this.footerState == LoadViewState.LV_NORMAL))
    {
      setFooterState(LoadViewState.LV_LOADING);
      this.refreshListener.onLoadMore();
    }
  }
  
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
  {
    this.firstVisibleItem = firstVisibleItem;
  }
  
  public void onScrollStateChanged(AbsListView view, int scrollState) {}
  
  public boolean onTouchEvent(MotionEvent ev)
  {
    switch (ev.getAction())
    {
    case MotionEvent.ACTION_DOWN:
      onActionDown(ev);
      break; 
    case MotionEvent.ACTION_MOVE:
      onActionMove(ev);
      break;
    case MotionEvent.ACTION_UP:
      onActionUp(ev);
      break;
    }
    // While isScroller is false the event ends here, so the list doesn't scroll as the header is
    // pushed back up. ACTION_UP sets it true first, so that up event itself reaches ListView.
    if (this.isScroller) {
      return super.onTouchEvent(ev);
    }
    return true;
  }
  
  public void setOnRefreshListener(RefreshListener listener)
  {
    this.refreshListener = listener;
  }
}
