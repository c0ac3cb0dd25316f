package com.obdenix.xxuntong.util;

import android.app.Activity;

import com.obdenix.xxuntong.model.BabyInfo;
import com.obdenix.xxuntong.model.ReminderSettings;

import java.util.ArrayList;

public class AppState {

	/* 当前宝贝的选择 */
	public static volatile BabyInfo dialogs = null;

	public static volatile Activity currentActivity = null;

	public static volatile ReminderSettings sharedData = new ReminderSettings();

	public static volatile ArrayList items = new ArrayList();

	public static volatile int pendingCount = 0;

	public static volatile ArrayList history = new ArrayList();

	public static volatile int retryCount = 1;
}
