package com.sellerel.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * @Description 汉字转拼音 (pinyin4j), lower case without tones, used to search dishes. Other
 * characters are kept, in lower case.
 */
public class PinyinUtil {

    /**
     * The one format is shared by every call and set once in the static block below.
     */
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v, e.g. "绿" gives "lv".
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * Full pinyin, e.g. "宫保鸡丁" gives "gongbaojiding".
     */
    public static String HanZi2PinYin(String text) {
        return toPinyin(text, false);
    }

    /**
     * Pinyin initials, e.g. "宫保鸡丁" gives "gbjd".
     */
    public static String getJianPin(String text) {
        return toPinyin(text, true);
    }

    private static String toPinyin(String text, boolean initials) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // The loop goes char by char, so a character outside the BMP arrives as two surrogates,
        // and each is kept as it is.
        for (char c : text.toCharArray()) {
            String[] pinyins = null;
            try {
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // Only tone marks without WITH_U_UNICODE raise this exception, and FORMAT asks for
                // neither. If it were raised, pinyins would stay null.
                e.printStackTrace();
            }
            // Letters and digits have no pinyin and are kept lower-cased, e.g. "A1鸡" gives "a1ji",
            // or "a1j" as initials.
            if (pinyins == null || pinyins.length == 0) {
                sb.append(Character.toLowerCase(c));
            } else {
                // A polyphonic character takes its first reading.
                sb.append(initials ? pinyins[0].substring(0, 1) : pinyins[0]);
            }
        }
        return sb.toString();
    }
}
