package com.obdenix.xxuntong.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences: the push client id, the last mobile that logged in, and the index of the
 * selected baby (-1 when none).
 */
public class ClientStore {

	private final SharedPreferences prefs;

	private ClientStore(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("xxt_client", Context.MODE_PRIVATE);
	}

	/**
	 * Each call builds a new wrapper, but every instance reads and writes the same preferences
	 * file, so nothing is lost between instances.
	 */
	public static ClientStore getInstance(Context context) {
		return new ClientStore(context);
	}

	public String getClientId() {
		return prefs.getString("clientId", "");
	}

	public void setClientId(String clientId) {
		// commit() writes synchronously, so the value is stored by the time this returns.
		prefs.edit().putString("clientId", clientId).commit();
	}

	public String getMobile() {
		return prefs.getString("mobile", "");
	}

	public void saveMobile(String mobile) {
		prefs.edit().putString("mobile", mobile).commit();
	}

	public int getSelectedIndex() {
		return prefs.getInt("selectedIndex", -1);
	}

	public void setSelectedIndex(int index) {
		prefs.edit().putInt("selectedIndex", index).commit();
	}
}
