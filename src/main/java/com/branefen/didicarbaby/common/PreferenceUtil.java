/*
 * Reads and writes key-value settings in the app's default SharedPreferences, which every method
 * fetches anew through DiDiApplication.getInstance(). Each writer opens an editor, applies its
 * change and calls commit(), which writes synchronously before returning. Each reader falls back
 * to the given default when the preferences object is null. Single strings are Base64-encoded by
 * setStringPref and decoded by getStringPref, while the Map methods store and read raw strings, so
 * a key must be read the same way it was written.
 */
package com.branefen.didicarbaby.common;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.branefen.didicarbaby.application.DiDiApplication;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

/**
 * 使用SharePreference存储当前程序设置信息相关的工具配置类
 */

public final class PreferenceUtil {


	/**
	 * 删除指定键的key
	 */
	public static void removePref(String key) {
		// Removing a key that is absent leaves the store unchanged, though commit still runs.
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(DiDiApplication.getInstance());
		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.remove(key);
			editor.commit();
		}
		
	}
	
	/**
	 * 删除Map中所有的key
	 */
	public static void removeMapPref(Map<String, String> map) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(DiDiApplication.getInstance());
		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			// Only the map's keys are used; its values are ignored.
			for(String key : map.keySet()){editor.remove(key);}
			editor.commit();
		}
	}


	/**
	 * 设置单个Boolean值
	 */
	public static void setBooleanPref(String pKey, boolean pValue) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(DiDiApplication.getInstance());
		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean(pKey, pValue);
			editor.commit();
		}
	}
	
	/**
	 * 设置单个Integer值
	 */
	public static void setIntPref(String pKey, int pValue) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(DiDiApplication.getInstance());
		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt(pKey, pValue);
			editor.commit();
		}
	}
	
	/**
	 * 设置Long值
	 */
	public static void setLongPref(String pKey, long pValue) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(DiDiApplication.getInstance());
		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putLong(pKey, pValue);
			editor.commit();
		}
	}

	/**
	 * 设置单个String值，以Base64编码存储
	 */
	public static void setStringPref(String pKey, String pValue) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(DiDiApplication.getInstance());
		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			// Base64.DEFAULT ends the text with a newline, so "abc" is stored as YWJj followed by
			// a newline. A null pValue throws at getBytes before anything is written.
			editor.putString(pKey, Base64.encodeToString(pValue.getBytes(),
					Base64.DEFAULT));
			editor.commit();
		}
	}


	
	/**
	 * 存入Map值
	 */
	public static void setMapPref(Map<String, String> map) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(DiDiApplication.getInstance());
		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			// Values go in unencoded, unlike in setStringPref, so these keys should be read back
			// with getMapPref.
			for(String key : map.keySet()) editor.putString(key, map.get(key)); 
			editor.commit();
		}
	}

	/**
	 * 获得单个Boolean值
	 */
	public static boolean getBooleanPref(String pKey, boolean pDefValue) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(DiDiApplication.getInstance());

		return sharedPreferences != null ? sharedPreferences.getBoolean(pKey,
				pDefValue) : pDefValue;
	}

	public static int getIntPref(String pKey, int pDefValue) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(DiDiApplication.getInstance());

		return sharedPreferences != null ? sharedPreferences.getInt(pKey,
				pDefValue) : pDefValue;
	}
	
	public static long getLongPref(String pKey, long pDefValue) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(DiDiApplication.getInstance());

		return sharedPreferences != null ? sharedPreferences.getLong(pKey,
				pDefValue) : pDefValue;
	}

	/**
	 * 获得单个String值，存储值为Base64编码时解码后返回
	 */
	public static String getStringPref(String pKey, String pDefValue) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(DiDiApplication.getInstance());
		String value = null;
		if (sharedPreferences != null) {
			// When the key is absent, getString returns pDefValue itself, which the check below
			// then leaves undecoded.
			value = sharedPreferences.getString(pKey, pDefValue);

			// Decoding is skipped for null, empty or default-equal values, so a stored encoded
			// string that equals pDefValue comes back still encoded. With default "" and stored
			// YWJj, the result is abc.
			if (value != null && !"".equals(value)&&!value.equals(pDefValue)) {
				value = new String(Base64.decode(value, Base64.DEFAULT));

			}

		}

		// When the preferences object is null, value is still null at this point, so pDefValue is
		// returned instead.
		return sharedPreferences != null ? value : pDefValue;
	}

	/**
	 * 获取Map集合
	 */
	public static void getMapPref(Map<String, String> map,String defValue) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(DiDiApplication.getInstance());
		if(sharedPreferences != null){
			// Fills the caller's map in place: its existing keys decide what is read, and each
			// value is replaced by the raw stored string or defValue. Replacing values for keys
			// already present does not change the key set being iterated.
			for (String key : map.keySet()) map.put(key, sharedPreferences.getString(key,defValue)); 
		}
	}
	
	/**
	 * 获取所有SharedPreferences中的key
	 */
	public static ArrayList<String> getAllPreferenceKey(){
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(DiDiApplication.getInstance());
		// Returns null rather than an empty list when no preferences object is available.
		if(sharedPreferences==null || sharedPreferences.getAll()==null) return null;
		ArrayList<String> list = new ArrayList<String>();
		// The keys are copied into a new list, so changing the returned list does not touch the
		// stored preferences.
		Set<String> keySet = sharedPreferences.getAll().keySet();
		for(String key : keySet){
			list.add(key);
		}
		return list;
	}


}
