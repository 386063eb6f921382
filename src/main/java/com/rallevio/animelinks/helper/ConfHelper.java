/*
 * Stores per-title reading progress in the default SharedPreferences: a semicolon-joined list of
 * read episode numbers under the title name, and a last index under the title plus ":IDX".
 * saveReadNoList reads the current list through getReadNoList, adds the number if absent, writes
 * the list back synchronously with commit and returns it.
 */
package com.rallevio.animelinks.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;

public class ConfHelper {

	private static int limitedSize = 50;

	public static ArrayList<String> getReadNoList(Context context, String strAniName) {
		ArrayList<String> list = new ArrayList<String>();
		// ①SharedPreferencesインスタンス生成
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
	
		// ②Preferenceデータ読み込み
		String val = pref.getString(strAniName, null);
		if (val == null) {
			return list;
		} else {
			// For example, the stored value "1;3" gives ["1", "3"].
			String[] readNos = val.split(";");
			for (String data : readNos) {
				list.add(data);
			}
		}

		return list;
	}
	
	
	public static ArrayList<String> saveReadNoList(Context context, String strAniName, int pNo) {
		ArrayList<String> list = getReadNoList(context, strAniName);
		
		// List用 includes()
		if (!list.contains(String.valueOf(pNo))) {
			list.add(String.valueOf(pNo));
		}

		String joinStr = null;
		for (String no : list) {
			if (joinStr == null) {
				joinStr = no;
				continue;
			}
			// For example, ["1", "3"] plus 5 joins to "1;3;5".
			joinStr += ";" + no;
		}

		// ②SharedPreferencesインスタンス生成
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		// ③Editor取得・値設定
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(strAniName, joinStr);
		editor.commit();

		
		return list;
	}
	
	
	public static void saveReadLastIndex(Context context, String strAniName, int index) {
		// ②SharedPreferencesインスタンス生成
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		// ③Editor取得・値設定
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(strAniName + ":IDX", index);
		editor.commit();

	}

	public static int getReadLastIndex(Context context, String strAniName) {
		
		// ①SharedPreferencesインスタンス生成
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

		// Returns 0 for a title whose index was never saved.
		return pref.getInt(strAniName + ":IDX", 0);
	
	}
    
}
