/*
 * Provides random alphanumeric strings and blank checks; at class load a five-character random
 * string plus a hyphen is built once and kept in prefix.
 */
package com.calmevel.android.swellpro.util;

import java.util.Random;

/**
 * 字符串处理
 */
public class StringUtils {
    private static long counter = 0;
    private static String prefix = randomString(5) + "-";
    /**
     * 十六进制字符表
     */
    private static final String[] HEX_DIGITS = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    /**
     * 生成随机字符串
     *
     * @param length 长度
     */
    public static String randomString(int length) {
        // Digits appear in both alphabets, so among the 72 characters each digit has a 2/72 chance
        // per position and each letter 1/72; a length below 1 returns null.
        String[] kind = {
                "0123456789abcdefghijklmnopqrstuvwxyz",
                "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ"
        };
        String result = null;
        char[] rands = null;
        if (length < 1) {
            return null;
        } else {
            rands = new char[length];
        }
        StringBuilder sb = new StringBuilder();
        for (String aKind : kind) {
            sb.append(aKind);
        }
        char[] str = sb.toString().toCharArray();
        for (int i = 0; i < rands.length; i++) {
            int rand = new Random().nextInt(str.length);
            rands[i] = str[rand];
        }
        result = new String(rands);
        return result;
    }

    /**
     * 判断字符串非空
     *
     * @param str 字符串
     * @return true 不为空，false 为空
     */
    public static boolean isNotBlank(String str) {
        // isNotBlank and isBlank are exact complements: whitespace-only text counts as blank.
        return null != str && str.trim().length() != 0;
    }
    /**
     * <p> 判断字符串为空 </p>
     *
     * @param str 字符串
     * @return true 为空，false 为非空
     */
    public static boolean isBlank(String str) {
        return null == str || str.trim().length() == 0;
    }

}
