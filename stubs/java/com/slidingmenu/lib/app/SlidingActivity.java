// Stand-in for the sliding menu library's SlidingActivity: a support FragmentActivity whose window
// holds a SlidingMenu, with the activity's content above and the behind view (the menu) under it.
package com.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.slidingmenu.lib.SlidingMenu;

public class SlidingActivity extends FragmentActivity {
    private SlidingMenu slidingMenu;
    private boolean placed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slidingMenu = new SlidingMenu(this);
    }

    /** Puts the sliding menu in the window on first use, so window features can be asked for before. */
    private void place() {
        if (!placed) {
            placed = true;
            super.setContentView(slidingMenu);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        place();
        slidingMenu.setContent(getLayoutInflater().inflate(layoutResID, slidingMenu, false));
    }

    public void setBehindContentView(int layoutResID) {
        place();
        slidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, slidingMenu, false));
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    /** Opens or closes the menu. */
    public void d() {
        slidingMenu.toggle();
    }
}
