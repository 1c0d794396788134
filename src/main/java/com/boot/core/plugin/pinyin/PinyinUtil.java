/*
 * Thin wrappers over jpinyin's PinyinHelper. getAllFirstLetter returns the first letter of each
 * character's pinyin. getPinYin returns toneless pinyin joined by the given separator. main runs
 * sample conversions and prints some of the results.
 */
package com.boot.core.plugin.pinyin;

import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;

public class PinyinUtil {

    public static void main(String[] arg) {
        String str = "你好世界";
        PinyinHelper.convertToPinyinString(str, ",", PinyinFormat.WITH_TONE_MARK);
        PinyinHelper.convertToPinyinString(str,",", PinyinFormat.WITH_TONE_NUMBER);
        PinyinHelper.convertToPinyinString(str, ",", PinyinFormat.WITHOUT_TONE);
        String shortPinyin = PinyinHelper.getShortPinyin(str);
        System.out.println(shortPinyin);
        getAllFirstLetter("你");
        System.out.println(getAllFirstLetter("鑫"));
        // Takes the first character's initial letter and uppercases it.
        System.out.println(getAllFirstLetter(str.substring(0,1)).toUpperCase());
    }


    public static String getAllFirstLetter(String chinese){
        return PinyinHelper.getShortPinyin(chinese);
    }

    public static String getPinYin(String chinese, String s) {
        // For example, getPinYin("你好", ",") gives "ni,hao".
        return PinyinHelper.convertToPinyinString(chinese, s, PinyinFormat.WITHOUT_TONE);
    }
}
