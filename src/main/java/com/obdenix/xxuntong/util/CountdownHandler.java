/*
 * For each message 256, decrements the owning timer's seconds on the thread that built that timer
 * and shows the count on the button; at zero it stops the timer and resets the label.
 */
package com.obdenix.xxuntong.util;

import android.os.Handler;
import android.os.Message;

class CountdownHandler extends Handler {
	
	final CountdownTimer owner;
	
	CountdownHandler(CountdownTimer countdownTimer) {
		super();
		owner = countdownTimer;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case 256: {
			owner.secondsLeft--;
			if (owner.secondsLeft > 0) {
				owner.button.setText("" + owner.secondsLeft+"后重新获取");
			} else {
				owner.stop();
				owner.button.setText("重新获取密码");
			}
		}
		}
	}

}
