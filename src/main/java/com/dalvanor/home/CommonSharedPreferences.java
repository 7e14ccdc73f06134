/*
 * Reads and writes int settings in the default shared preferences. commit() writes synchronously,
 * so a saved value can be read back at once, and a key never saved reads as -1.
 */
package com.dalvanor.home;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Keeps int settings in the app's shared preferences.
 */
public class CommonSharedPreferences
{
	/** Returns the saved value, or -1 when none is saved. */
	public int loadPageSavedPreferences(String key, Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, -1);
	}

	public void savePagePreferences(String key, int value, Context context)
	{
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).commit();
	}
}
