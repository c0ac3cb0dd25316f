/*
 * Process-wide mutable state in public static fields, readable and replaceable from any thread:
 * the selected baby, the current activity, reminder settings, the baby and safe-area lists, two
 * counters and a display scale.
 */
package com.obdenix.xxuntong.util;

import android.app.Activity;

import com.obdenix.xxuntong.model.BabyInfo;
import com.obdenix.xxuntong.model.ReminderSettings;
import com.obdenix.xxuntong.model.SafeArea;

import java.util.ArrayList;

public class AppState {

	/* 当前宝贝的选择 */
	public static volatile BabyInfo currentBaby = null;

	public static volatile Activity currentActivity = null;

	public static volatile ReminderSettings currentUser = new ReminderSettings();

	/**
	 * volatile covers only reassignment of the list reference, not changes made inside the list.
	 */
	public static volatile ArrayList<BabyInfo> babyList = new ArrayList<BabyInfo>();

	public static volatile int pendingCount = 0;

	public static volatile ArrayList<SafeArea> safeAreas = new ArrayList<SafeArea>();

	public static volatile int retryCount = 1;

	public static volatile float displayScale = 1;
}
