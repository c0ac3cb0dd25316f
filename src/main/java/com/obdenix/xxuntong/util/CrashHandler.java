/*
 * Replaces the default uncaught-exception handler. On a crash it shows the message in a toast from
 * a separate looper thread, gathers the package version and Build fields into deviceInfo, and
 * appends the stack trace chain to the system log file. It then waits three seconds and kills the
 * process. init both stores the Context and installs the handler, so the context is set before any
 * crash can reach this code.
 */
package com.obdenix.xxuntong.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.Properties;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	
	private Thread.UncaughtExceptionHandler defaultHandler;
	
	private static CrashHandler instance;
	
	Context context;
	
	private Properties deviceInfo;
	
	private CrashHandler() {
		deviceInfo = new Properties();
	}
	
	/**
	 * Creates the single instance lazily on the first call; the constructor is private, so this
	 * method is the only way to obtain one.
	 */
	public static CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		
		return instance;
	}
	
	/**
	 * Returns true on every path, including a null throwable, so uncaughtException always takes
	 * its sleep-and-kill branch and never delegates to defaultHandler.
	 */
	private boolean handleException(Throwable e) {
		if (e == null)
			return true;
		
		String message = e.getLocalizedMessage();
		new ErrorToastThread(this, message).start();

		collectDeviceInfo(context);
		
		saveCrashLog(e);
		
		return true;
	}
	
	private void saveCrashLog(Throwable ex) {
		StringWriter info = new StringWriter();
		PrintWriter printWriter = new PrintWriter(info);
		ex.printStackTrace(printWriter);
		// Prints the top trace, then walks the cause chain, printing each cause into the same
		// writer.
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		String errorMsg = info.toString();
		printWriter.close();
		
		FileUtils.writeSysLog(errorMsg+"\n");

	}
	
	public void init(Context ctx) {
		this.context = ctx;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	public void collectDeviceInfo(Context ctx) {
		try {
			PackageManager packageManager = ctx.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
			if (packageInfo != null) {
				deviceInfo.put("versionName", packageInfo.versionName == null ? "not set" : packageInfo.versionName);
				deviceInfo.put("versionCode", packageInfo.versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("CrashHandler", "Error while collect package info", e);
		}

		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields)
			try {
				field.setAccessible(true);
				// get(null) reads a static field; a field that throws is skipped by the empty
				// catch.
				deviceInfo.put(field.getName(), field.get(null));
				Log.d("CrashHandler", field.getName() + " : " + field.get(null));
			} catch (Exception e) {
			}
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if ((!handleException(ex)) && (defaultHandler != null)) {
			this.defaultHandler.uncaughtException(thread, ex);
		} else {
			try {
				// The pause gives the toast thread time to display before the process is killed;
				// System.exit follows in case killProcess returns.
				Thread.sleep(3000L);
			} catch (InterruptedException e) {
				Log.e("CrashHandler", "Error : ", e);
			}
		
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(10);
		}
	}
}
