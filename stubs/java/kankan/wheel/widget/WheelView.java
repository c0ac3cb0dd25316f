// Stand-in for the wheel picker library's WheelView: a vertical picker showing the visible rows of
// its adapter with the current row in the middle; dragging or flinging changes the current row.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class WheelView extends View {
    private AbstractWheelTextAdapter adapter;
    private int visibleItems = 5;
    private int currentItem;
    /** Scroll position in pixels; at rest it is currentItem * row height. */
    private int pos;
    private boolean scrolling;
    private boolean dragging;
    private float lastY;
    private VelocityTracker velocity;
    private final Scroller scroller;
    private final FrameLayout rowParent;
    private final SparseArray<View> rows = new SparseArray<View>();
    private final Paint linePaint = new Paint();
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        rowParent = new FrameLayout(context);
        linePaint.setColor(0xFFCCCCCC);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        this.adapter = adapter;
        rows.clear();
        currentItem = 0;
        pos = 0;
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /** The row view for this index, measured and laid out at this width. */
    private View row(int index, int width) {
        View view = rows.get(index);
        if (view == null) {
            view = adapter.getItem(index, null, rowParent);
            rows.put(index, view);
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, width, view.getMeasuredHeight());
        return view;
    }

    private int rowHeight(int width) {
        return count() == 0 ? 0 : row(0, width).getMeasuredHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(rowHeight(width) * visibleItems, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int h = rowHeight(width);
        if (h == 0) {
            return;
        }
        int top = (getHeight() - h) / 2;
        int last = Math.min(count() - 1, Math.floorDiv(pos - top + getHeight(), h));
        for (int i = Math.max(0, Math.floorDiv(pos - top, h)); i <= last; i++) {
            canvas.save();
            canvas.translate(0, top + i * h - pos);
            row(i, width).draw(canvas);
            canvas.restore();
        }
        canvas.drawLine(0, top, width, top, linePaint);
        canvas.drawLine(0, top + h, width, top + h, linePaint);
    }

    /** Moves to this scroll position, kept within the rows, and reports a new current row. */
    private void moveTo(int position) {
        int h = rowHeight(getWidth());
        pos = Math.max(0, Math.min(position, (count() - 1) * h));
        int item = h == 0 ? 0 : (pos + h / 2) / h;
        if (item != currentItem) {
            int old = currentItem;
            currentItem = item;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, item);
            }
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0) {
            return false;
        }
        if (velocity == null) {
            velocity = VelocityTracker.obtain();
        }
        velocity.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                dragging = true;
                lastY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int dy = (int) (lastY - event.getY());
                if (dy != 0) {
                    if (!scrolling) {
                        scrolling = true;
                        for (OnWheelScrollListener listener : scrollingListeners) {
                            listener.onScrollingStarted(this);
                        }
                    }
                    lastY -= dy;
                    moveTo(pos + dy);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocity.computeCurrentVelocity(1000);
                if (scrolling) {
                    scroller.fling(0, pos, 0, (int) -velocity.getYVelocity(), 0, 0, 0,
                            (count() - 1) * rowHeight(getWidth()));
                }
                velocity.recycle();
                velocity = null;
                dragging = false;
                postInvalidateOnAnimation();
                break;
        }
        return true;
    }

    /** Runs the fling, then settles on the current row and reports the end of scrolling. */
    @Override
    public void computeScroll() {
        if (!scrolling || dragging) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            moveTo(scroller.getCurrY());
            postInvalidateOnAnimation();
            return;
        }
        int target = currentItem * rowHeight(getWidth());
        if (pos != target) {
            scroller.startScroll(0, pos, 0, target - pos, 200);
            postInvalidateOnAnimation();
        } else {
            scrolling = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
    }
}
