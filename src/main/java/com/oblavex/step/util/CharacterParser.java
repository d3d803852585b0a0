/*
 * Converts Chinese characters to lower-case pinyin without tones through pinyin4j. It uses one
 * shared instance, created on first use, whose output format is fixed in the constructor.
 */
package com.oblavex.step.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Spells Chinese text in pinyin (used to sort and index names by their first letter).
 */
public class CharacterParser {
    private static CharacterParser instance;
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private CharacterParser() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v, so 绿 gives "lv".
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * synchronized so two threads that both make the first call cannot create two instances.
     */
    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    /**
     * Each Chinese character replaced by its (first) pinyin reading, other characters kept:
     * "张三a" gives "zhangsana". Null gives "".
     */
    public String getSelling(String chs) {
        if (chs == null) {
            return "";
        }
        StringBuilder buffer = new StringBuilder();
        for (char c : chs.toCharArray()) {
            String[] readings = null;
            try {
                // pinyin4j returns null for a character that is not Chinese, and such a character
                // is then copied unchanged.
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // When this is thrown, readings stays null and the character is kept as it is.
                e.printStackTrace();
            }
            if (readings != null && readings.length > 0) {
                // Only the first of several readings is kept.
                buffer.append(readings[0]);
            } else {
                buffer.append(c);
            }
        }
        return buffer.toString();
    }
}
