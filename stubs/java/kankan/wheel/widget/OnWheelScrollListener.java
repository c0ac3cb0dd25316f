// Stand-in for the wheel picker library's OnWheelScrollListener.
package kankan.wheel.widget;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    /** The wheel has stopped on its current item. */
    void onScrollingFinished(WheelView wheel);
}
