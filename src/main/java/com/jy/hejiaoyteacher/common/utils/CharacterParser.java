package com.jy.hejiaoyteacher.common.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin of Chinese text for the address-book search (through pinyin4j): getSelling gives the
 * whole pinyin ("王老师" -> "wanglaoshi"), getMSerach the first letters ("wls"). Characters that are
 * not Chinese are kept, in lower case.
 */
public class CharacterParser {

	private static CharacterParser sInstance;
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private CharacterParser() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static synchronized CharacterParser getInstance() {
		if (sInstance == null) {
			sInstance = new CharacterParser();
		}
		return sInstance;
	}

	/** The whole pinyin of the text. */
	public String getSelling(String text) {
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			sb.append(pinyin(c));
		}
		return sb.toString();
	}

	/** The first letter of each character's pinyin. */
	public String getMSerach(String text) {
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			String p = pinyin(c);
			if (p.length() > 0) {
				sb.append(p.charAt(0));
			}
		}
		return sb.toString();
	}

	private String pinyin(char c) {
		try {
			String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
			if (readings != null && readings.length > 0) {
				return readings[0];
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		return String.valueOf(Character.toLowerCase(c));
	}
}
