/*
 * Shows the crash message as a long toast from its own thread. Looper.prepare gives this thread
 * the looper that Toast needs, and loop then blocks because nothing here quits it.
 */
package com.obdenix.xxuntong.util;

import android.os.Looper;
import android.widget.Toast;

class ErrorToastThread extends Thread {

	private final String message;
	
	final CrashHandler owner;
	
	ErrorToastThread(CrashHandler crashHandler, String message){
		super();
		owner = crashHandler;
		this.message = message;
	}
	
	@Override
	public void run() {
		Looper.prepare();
		Toast.makeText(owner.context, "程序出错:" + message, Toast.LENGTH_LONG).show();
		Looper.loop();
	}

}
