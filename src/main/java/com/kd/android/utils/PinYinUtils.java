/*
 * Converts each char on its own through pinyin4j, in lower case, with no tones and with ü written
 * as v. A char that pinyin4j has no reading for is copied unchanged. getPinYin keeps the whole
 * syllable, and getFirstSpell keeps its first letter.
 */
package com.kd.android.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin of Chinese text in lower case without tones; other characters are kept as they are.
 */
public class PinYinUtils {

    /**
     * Full pinyin, e.g. "大厅1" gives "dating1".
     */
    public static String getPinYin(String src) {
        StringBuilder sb = new StringBuilder();
        // src must not be null; an empty string gives "".
        for (char c : src.toCharArray()) {
            String[] py = toPinyin(c);
            // For a char with several readings, only the first is used.
            sb.append(py != null ? py[0] : String.valueOf(c));
        }
        return sb.toString();
    }

    /**
     * Initials, e.g. "大厅1" gives "dt1".
     */
    public static String getFirstSpell(String src) {
        StringBuilder sb = new StringBuilder();
        for (char c : src.toCharArray()) {
            String[] py = toPinyin(c);
            sb.append(py != null ? py[0].charAt(0) : c);
        }
        return sb.toString();
    }

    private static String[] toPinyin(char c) {
        // A new format is built for each char, but every call uses the same settings.
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        try {
            String[] py = PinyinHelper.toHanyuPinyinStringArray(c, format);
            // Null for non-Chinese chars or an empty result, so callers keep the char itself.
            return py != null && py.length > 0 ? py : null;
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // Treated like a char without a reading.
            return null;
        }
    }
}
