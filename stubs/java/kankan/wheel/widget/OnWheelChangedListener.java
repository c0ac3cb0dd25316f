// Stand-in for the wheel picker library's OnWheelChangedListener.
package kankan.wheel.widget;

public interface OnWheelChangedListener {
    /** The current item moved from oldValue to newValue. */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
