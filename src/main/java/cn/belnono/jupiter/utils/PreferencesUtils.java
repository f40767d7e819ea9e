/*
 * Static helpers over one private SharedPreferences file. The put methods use commit, so they
 * write synchronously and return whether the write succeeded. The get methods fall back to null or
 * -1 for a missing key.
 */
package cn.belnono.jupiter.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写工具（下载升级包的ID、版本号等）
 */
public class PreferencesUtils {

	private static final String PREFERENCE_NAME = "jupiter";

	public static boolean putString(Context context, String key, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		return editor.commit();
	}

	/**
	 * 没有该key时返回null
	 */
	public static String getString(Context context, String key) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getString(key, null);
	}

	public static boolean putLong(Context context, String key, long value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
		editor.putLong(key, value);
		return editor.commit();
	}

	/**
	 * 没有该key时返回-1
	 */
	public static long getLong(Context context, String key) {
		// Because -1 also signals a missing key, a stored -1 cannot be told apart from no value at
		// all.
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getLong(key, -1);
	}
}
