/*
 * Converts a string to lowercase pinyin without tones through pinyin4j, using one shared instance
 * whose output format is fixed in the private constructor. Characters that have no reading are
 * copied unchanged, so "张三A" becomes "zhangsanA".
 */
package com.renvovan.openportal.sortlistview;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转换为拼音，用于联系人按首字母排序
 */
public class CharacterParser {
	private static CharacterParser characterParser = new CharacterParser();
	private HanyuPinyinOutputFormat format;

	public static CharacterParser getInstance() {
		return characterParser;
	}

	private CharacterParser() {
		format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// ü is written as v, so lü becomes lv.
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * 把字符串转换成拼音，汉字以外的字符原样保留；空串返回"#"
	 */
	public String getSelling(String chs) {
		StringBuilder buffer = new StringBuilder();
		if (chs != null) {
			for (int i = 0; i < chs.length(); i++) {
				char c = chs.charAt(i);
				String[] pinyins = null;
				try {
					pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
				if (pinyins != null && pinyins.length > 0) {
					// For a character with several readings, only the first one returned is used.
					buffer.append(pinyins[0]);
				} else {
					buffer.append(c);
				}
			}
		}
		// Null input and empty input both reach this check with nothing appended.
		if (buffer.length() == 0) {
			return "#";
		}
		return buffer.toString();
	}
}
