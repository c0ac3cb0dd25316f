/*
 * Posts message 256 to the owner's handler on each timer tick, so the countdown update runs on the
 * handler's thread rather than the timer thread.
 */
package com.obdenix.xxuntong.util;

import java.util.TimerTask;

public final class CountdownTask extends TimerTask {
	
	final CountdownTimer owner;
	
	public CountdownTask(CountdownTimer countdownTimer) {
		super();
		owner = countdownTimer;
	}

	@Override
	public void run() {
		owner.handler.sendEmptyMessage(256);
	}
}
