/*
 * Drives a 60-second countdown label on a button: start schedules one-second ticks beginning
 * immediately, and stop cancels them so a later start restarts from 60.
 */
package com.obdenix.xxuntong.util;

import android.os.Handler;
import android.widget.Button;

import java.util.Timer;

public class CountdownTimer {

	int secondsLeft = 60;
	Button button;
	Timer timer;
	Handler handler = new CountdownHandler(this);

	public CountdownTimer(Button button) {
		this.button = button;
	}

	public void start() {
		if (timer == null) {
			secondsLeft = 60;
			timer = new Timer();
			// With delay 0, the first tick drops the count to 59 at once, and the sixtieth tick
			// reaches zero.
			timer.schedule(new CountdownTask(this), 0, 1000);
		}
	}

	public void stop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
