/*
 * Turns text into pinyin one char at a time, in lowercase with no tones. Chars that pinyin4j gives
 * no reading for pass through unchanged. For a char with several readings, only the first listed
 * reading is used.
 */
package com.oblatia.framework.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin of Chinese text (pinyin4j); other characters are kept as they are.
 */
public class PinyinUtils {

    /**
     * Built fresh on each call of getPinyin or getInitials. Lowercase without tone marks or digits
     * gives "zhong" rather than "zhong1".
     */
    private static HanyuPinyinOutputFormat format() {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        return format;
    }

    private static String syllable(char c, HanyuPinyinOutputFormat format) {
        try {
            String[] all = PinyinHelper.toHanyuPinyinStringArray(c, format);
            // Null or an empty array means the char has no pinyin, for example "A" or a digit, and
            // both callers then keep the char itself.
            return all == null || all.length == 0 ? null : all[0];
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Full pinyin, e.g. "中国" gives "zhongguo".
     */
    public static String getPinyin(String text) {
        if (text == null) {
            return "";
        }
        HanyuPinyinOutputFormat format = format();
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String s = syllable(c, format);
            sb.append(s == null ? String.valueOf(c) : s);
        }
        return sb.toString();
    }

    /**
     * First letters, e.g. "中国" gives "zg".
     */
    public static String getInitials(String text) {
        if (text == null) {
            return "";
        }
        HanyuPinyinOutputFormat format = format();
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String s = syllable(c, format);
            // Appends only the first letter of the syllable, so "zhong" gives "z". A char without
            // pinyin, such as "3", is appended whole.
            sb.append(s == null ? c : s.charAt(0));
        }
        return sb.toString();
    }
}
