/*
 * Static helpers that read and write one private SharedPreferences file named by prefsName. Every
 * write calls commit(), which saves synchronously. Its boolean result is ignored. Reads fall back
 * to false for booleans and to "" for strings. rememberCompanyInfo stores a fixed set of keys, and
 * clearUserInfo resets that same set.
 */
package com.cynolia.http;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtil {

	/**
	 * Public and not final, so changing it sends all later reads and writes to a different file.
	 */
	public static String prefsName = "Info";

	public static void setRememberPassword(Activity act, String title,
			boolean value) {
		SharedPreferences sp = act.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		sp.edit().putBoolean(title, value).commit();
	}

	public static boolean getRememberPassword(Context ctx, String key) {
		SharedPreferences se = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// A key that was never saved reads as false.
		return se.getBoolean(key, false);
	}

	/**
	 * 将需要的信息存进SharePreferences
	 * 
	 * @param act
	 * @param title
	 * @param value
	 */
	public static void saveToSP(Activity act, String title, String value) {
		SharedPreferences sp = act.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		sp.edit().putString(title, value).commit();
	}
	public static void saveToMP(Context ctx, String title, String value) {
		SharedPreferences sp = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		sp.edit().putString(title, value).commit();
	}

	public static void save(Activity act, String title, int value) {
		SharedPreferences sp = act.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		sp.edit().putInt(title, value).commit();
	}

	/**
	 * 获取SharePreferences中存的信息
	 * 
	 * @param ctx
	 * @param key
	 */
	public static String getFromSP(Context ctx, String key) {
		String value;
		SharedPreferences se = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		if (se == null)
			value = "";
		else {
			// A missing key returns "", so callers never get null from this method.
			value = se.getString(key, "");
			if (value.equals(""))
				value = "";
		}
		return value;
	}
	

	/**
	 * 删掉存在SharePreferences里的信息
	 * 
	 * @param act
	 * @param title
	 */
	public static void delToSP(Activity act, String title) {
		SharedPreferences sp = act.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// This stores "" instead of removing the key, so getFromSP cannot tell a deleted value
		// from one that was never set. Both read as "".
		sp.edit().putString(title, "").commit();
	}

	public static void rememberCompanyInfo(Activity act, String accounts,
			String name, String addres, String scale, String trade,
			String nature, String isPass, boolean remember, boolean isAuto,
			String lat, String lon) {
		SharedPreferences sp = act.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// All the keys are written in one editor and one commit, so they are saved together.
		sp.edit().putString("accounts", accounts).putString("name", name)
				.putString("addres", addres).putString("scale", scale)
				.putString("trade", trade).putString("nature", nature)
				.putString("isPass", isPass).putBoolean("remember", remember)
				.putBoolean("isAuto", isAuto).putString("lat", lat)
				.putString("lon", lon).commit();
	}

	public static void clearUserInfo(Activity act) {
		SharedPreferences sp = act.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Strings are reset to "", except lat and lon, which become "0". remember and isAuto
		// become false.
		sp.edit().putString("accounts", "").putString("name", "")
				.putString("addres", "").putString("scale", "")
				.putString("trade", "").putString("nature", "")
				.putString("isPass", "").putBoolean("remember", false)
				.putBoolean("isAuto", false).putString("lat", "0")
				.putString("lon", "0").commit();
	}

}
