package com.branefen.didicarbaby.ui.widget;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.Comparator;

/**
 * Orders names by their pinyin, so Chinese names sort as their readings do; other characters
 * compare as themselves, ignoring case.
 */
public class PinyinComparator implements Comparator<String> {

	@Override
	public int compare(String lhs, String rhs) {
		return toPinyin(lhs).compareTo(toPinyin(rhs));
	}

	/**
	 * Each Chinese character becomes its first reading with its tone number, e.g. "奥迪" gives
	 * "ao4di2".
	 */
	private String toPinyin(String text) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			String[] readings = PinyinHelper.toHanyuPinyinStringArray(c);
			if (readings != null && readings.length > 0) {
				sb.append(readings[0]);
			} else {
				sb.append(Character.toLowerCase(c));
			}
		}
		return sb.toString();
	}
}
