/*
 * Toggles one week string in the adapter's shared selection list on click, then redraws the list
 * so its check mark updates.
 */
package com.obdenix.xxuntong.adapter;

import android.view.View;
import android.view.View.OnClickListener;

class WeekClickListener implements OnClickListener {
    final WeekSelectAdapter adapter;
    private final String week;

    WeekClickListener(WeekSelectAdapter adapter, String week) {
        this.adapter = adapter;
        this.week = week;
    }

    @Override
    public void onClick(View v) {
        // Checking before adding keeps each week in the list at most once, so a second click
        // returns it to its first state.
        if (adapter.selectedWeeks.contains(week)) {
            adapter.selectedWeeks.remove(week);
        } else {
            adapter.selectedWeeks.add(week);
        }
        adapter.notifyDataSetChanged();
    }
}
