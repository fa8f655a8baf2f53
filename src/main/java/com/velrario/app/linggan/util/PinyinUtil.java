package com.velrario.app.linggan.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/** A name in pinyin, upper case, for sorting and the index letter of the contact list. */
public class PinyinUtil {
	private static final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
	static {
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	/** "" for a null or empty name; characters that have no pinyin are kept as they are. */
	public static String toPinyin(String name) {
		if (name == null)
			return "";
		StringBuilder sb = new StringBuilder();
		for (char c : name.toCharArray()) {
			String[] readings = null;
			try {
				readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (Exception e) {
			}
			if (readings != null && readings.length > 0)
				sb.append(readings[0]);
			else
				sb.append(Character.toUpperCase(c));
		}
		return sb.toString().trim();
	}
}
