// Stand-in for the sliding menu library's SlidingMenu: the content view lies above the menu view
// and slides aside to show it. A swipe to the right opens the menu, a tap on the content closes it.
package com.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    private View menu;
    private View content;
    private int behindOffset;
    private int shadowWidth;
    private float fadeDegree;
    /** 0: swipes from the left margin open the menu, 1: swipes anywhere, 2: none. */
    private int touchModeAbove;
    private boolean open;
    private boolean tapClose;
    /** 0 closed .. 1 open. */
    private float fraction;
    private float downX;
    private float downY;
    private final int slop;
    private final int margin;
    /**
     * Here a fixed dark gradient is drawn whenever a shadow width is set; in the library no shadow
     * shows until a drawable is given with setShadowDrawable.
     */
    private final GradientDrawable shadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
            new int[] {0x00000000, 0x66000000});

    public SlidingMenu(Context context) {
        super(context);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
        margin = (int) (48 * context.getResources().getDisplayMetrics().density);
    }

    public void setContent(View view) {
        if (content != null) {
            removeView(content);
        }
        content = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        apply();
    }

    public void setMenu(View view) {
        if (menu != null) {
            removeView(menu);
        }
        menu = view;
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.rightMargin = behindOffset;
        addView(view, 0, lp);
        apply();
    }

    /** Width of the content strip left in view while the menu is open. */
    public void setBehindOffset(int offset) {
        behindOffset = offset;
        if (menu != null) {
            ((LayoutParams) menu.getLayoutParams()).rightMargin = offset;
            menu.requestLayout();
        }
        apply();
    }

    public void setShadowWidth(int width) {
        shadowWidth = width;
        invalidate();
    }

    /** How much the menu is dimmed while closed, from 0 to 1. */
    public void setFadeDegree(float degree) {
        fadeDegree = degree;
        apply();
    }

    public void setTouchModeAbove(int mode) {
        touchModeAbove = mode;
    }

    public void toggle() {
        open = !open;
        if (menu != null) {
            menu.setVisibility(VISIBLE);
        }
        ValueAnimator animator = ValueAnimator.ofFloat(fraction, open ? 1 : 0);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (Float) animation.getAnimatedValue();
                apply();
            }
        });
        animator.start();
    }

    private void apply() {
        if (content != null) {
            content.setTranslationX(fraction * Math.max(0, getWidth() - behindOffset));
        }
        if (menu != null) {
            // The fade here lowers the menu view's alpha, so whatever lies under it shows through;
            // the library instead draws a black layer over the menu.
            menu.setAlpha(1 - fadeDegree * (1 - fraction));
            menu.setVisibility(fraction > 0 || open ? VISIBLE : INVISIBLE);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        apply();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (content != null && fraction > 0 && shadowWidth > 0) {
            int left = (int) content.getTranslationX();
            shadow.setBounds(left - shadowWidth, 0, left, getHeight());
            shadow.draw(canvas);
        }
    }

    /** Whether to take this gesture from the children: a tap on the content while open, or a swipe to open. */
    private boolean take(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                tapClose = open && content != null && downX >= content.getTranslationX();
                return tapClose;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (!open && touchModeAbove != 2 && dx > slop && dx > Math.abs(event.getY() - downY)
                        && (touchModeAbove == 1 || downX < margin)) {
                    toggle();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return take(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        take(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP && tapClose) {
            tapClose = false;
            toggle();
        }
        return true;
    }
}
