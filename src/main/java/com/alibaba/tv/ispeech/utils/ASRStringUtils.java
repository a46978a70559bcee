/*
 * Stateless string helpers. They append a query parameter, trim Chinese full stops and remove
 * regex matches. They also measure and cut text to a pixel width with a Paint, or to a display
 * length where wide characters count double. The rest make MD5 hex digests and parse numbers and
 * booleans leniently. Most of them return a default or the input unchanged on null or bad input
 * instead of throwing.
 */
package com.alibaba.tv.ispeech.utils;

import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * 字符串工具类
 */
public class ASRStringUtils {
    /**
     * uri中添加相应的tpp
     *
     * @param uri
     * @param tppKey
     * @param tppValue
     * @return
     */
    public static String addUri(String uri, String tppKey, String tppValue) {

        // Any empty argument returns uri unchanged. A null allowed set makes Uri.encode escape
        // every reserved character, so addUri("a/p", "k", "x y") gives "a/p?k=x%20y". A uri that
        // already contains "?" gets "&k=..." instead.
        if (TextUtils.isEmpty(uri) || TextUtils.isEmpty(tppKey) || TextUtils.isEmpty(tppValue))
            return uri;
        if (!uri.contains("?")) {
            uri = uri + "?" + tppKey + "=" + Uri.encode(tppValue, null);
        } else {
            uri = uri + "&" + tppKey + "=" + Uri.encode(tppValue, null);
        }
        return uri;
    }

    public static String deleteSpecialCharsInQuestion(String originalString) {
        String newString;
        // Null or empty input gives "", never null. Full stops are stripped from the end first and
        // then from the front. So "。abc。。" becomes "abc", and a string of only full stops becomes
        // "".
        if (TextUtils.isEmpty(originalString)) {
            newString = "";
        } else {
            newString = originalString;
            while (newString.endsWith("。")) {
                newString = newString.substring(0, newString.length() - 1);
            }
            if (TextUtils.isEmpty(newString)) {
                newString = "";
            } else {
                // To delete the Chinese "。" at the front.
                while (newString.startsWith("。")) {
                    newString = newString.substring(1, newString.length());
                }
            }
        }
        return newString;
    }


    public static String deleteSpecifiedChar(String str, String regStr) {
        if (str != null && regStr != null) {
            try {
                // regStr is a regular expression, not a literal. An invalid pattern throws, the
                // exception is caught, and str comes back unchanged.
                str = str.replaceAll(regStr, "");
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return str;
    }

    public static boolean equalsIgnoreCase(String str1, String str2) {
        // Two nulls are not treated as equal.
        if (str1 == null || str2 == null) {
            return false;
        }

        return str2.equalsIgnoreCase(str1);
    }

    /**
     * 按照固定的像素来判断的
     */
    public static int getFixedLengthString(String src, Paint paint, int pxLength){
        // Returns how many leading chars of src fit within pxLength pixels, measuring each prefix
        // in turn. With prefix widths 10, 20 and 30 and a pxLength of 25, the result is 2. If
        // every prefix fits, the result is src.length(). An empty src or a null paint gives 0.
        if (TextUtils.isEmpty(src) || paint == null){
            return 0;
        }
        int length = 0;
        for (int i = 0; i < src.length(); i++){
            String strTest = src.substring(0, i + 1);
            int srcLen = strLength(strTest, paint);

            if (srcLen == pxLength) {
                length = i + 1;
                break;
            } else if (srcLen > pxLength) {
                length = i;
                break;
            }

            length = i + 1;
        }
        return length;
    }

    /**
     * 获取固定像素下，能截图到最后一个结束符的位置
     * @param src
     * @param paint
     * @param pxLength
     * @param finalChar
     * @return
     */
    public static int getFixedLengthString(String src, Paint paint, int pxLength,char finalChar){
        if (TextUtils.isEmpty(src) || paint == null){
            return 0;
        }
        int length = 0;
        for (int i = 0; i < src.length(); i++){
            String strTest = src.substring(0, i + 1);
            int srcLen = strLength(strTest, paint);
            // The finalChar test runs before the width test. So the first finalChar ends the cut
            // and is included even when that prefix is wider than pxLength.
            if (src.charAt(i) == finalChar){
                //找到最后的结尾了，返回
                length = i + 1;
                break;
            }
            if (srcLen == pxLength) {
                length = i + 1;
                break;
            } else if (srcLen > pxLength) {
                length = i;
                break;
            }

            length = i + 1;
        }
        return length;
    }

    /**
     * get string md5
     *
     * @param str
     * @return
     */
    public static String getMD5(String str) {
        String result = null;
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Each byte becomes two lowercase hex digits, with a leading 0 below 0x10, giving 32
            // characters. A null str or any other failure is caught, and the result is then null.
            byte[] hash = digest.digest(str.getBytes("UTF-8"));

            StringBuilder hexString = new StringBuilder(hash.length * 2);
            for (byte aHash : hash) {
                if ((aHash & 0xff) < 0x10)
                    hexString.append("0");
                hexString.append(Integer.toHexString(aHash & 0xff));
            }
            result = hexString.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 截取字符串
     *
     * @param instr  需要截取的字符串
     * @param length 需要的长度
     * @return 带省略号的字符串
     * @throws UnsupportedEncodingException
     */
    public static String getSubStr(String instr, int length) throws UnsupportedEncodingException {
        // Appends "..." whenever the text was cut.
        return getSubStr(instr, length, Boolean.valueOf(true));
    }

    /**
     * @return 有无省略号的字符串
     * @throws UnsupportedEncodingException
     */
    public static String getSubStr(String instr, int length, Boolean showSuspensivePoints)
            throws UnsupportedEncodingException {
        // The "Unicode" charset writes a 2-byte byte order mark and then two big-endian bytes per
        // char, so the scan starts at index 2. A low byte always counts 1, and a high byte counts
        // 1 only when non-zero. So a char with a zero high byte, such as ASCII, costs 1 and any
        // other char costs 2. A null instr throws.
        byte[] by = instr.getBytes("Unicode");
        int index = 2;
        int count = 0;
        while (index < by.length && count < length) {
            if (index % 2 != 0) {
                count++;
            } else {
                if (by[index] != 0) {
                    count++;
                }
            }
            index++;
        }
        // Stopping on an odd index means the cut fell between a char's two bytes, and that half
        // char is dropped. For "ab中" with length 3, the scan stops at index 7, so index becomes 6
        // and the result is "ab". It then gets "..." because strLengthOrigin gives 4.
        if (index % 2 != 0) {
            if (by[index - 1] != 0) {
                index--;
            } else {
                index++;
            }
        }
        String resultstr = new String(by, 0, index, "Unicode");
        if (strLengthOrigin(instr) > length && showSuspensivePoints.booleanValue()) {
            return resultstr + "...";
        } else {
            return resultstr;
        }
    }

    public static boolean isBlank(CharSequence cs) {
        int strLen;
        // Null, empty and whitespace-only input all count as blank.
        if (cs == null || (strLen = cs.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isEmpty(String str) {
        // Also treats the literal text "null", in any case, as empty.
        return TextUtils.isEmpty(str) || "null".equalsIgnoreCase(str);
    }

    public static boolean isNotBlank(CharSequence cs) {
        return !isBlank(cs);
    }

    public static boolean isNumeric(String str) {
        if (str == null) {
            return false;
        }
        // An empty string passes. Character.isDigit accepts digits from any script but no sign or
        // decimal point, so "-1" fails.
        int sz = str.length();
        for (int i = 0; i < sz; i++) {
            if (Character.isDigit(str.charAt(i)) == false) {
                return false;
            }
        }
        return true;
    }

    public static boolean isValidStr(String str) {
        // Whitespace-only strings count as valid.
        return str != null && str.length() > 0;
    }

    /**
     * 获取TextView 的像素
     */
    public static int strLength(String src, Paint paint) {

        if (TextUtils.isEmpty(src) || paint == null){
            return 0;
        }

        float length = paint.measureText(src);
        // Rounded up, so a measured width of 10.2 reports 11.
        return (int) Math.ceil(length);
    }

    public static int strLengthOrigin(String instr) {
        double strLength = 0.0D;
        // Each char in the range 一 to 龥 counts 1 and every other char counts 0.5. The sum is
        // rounded up and then doubled, so "ab中" gives 2*2 = 4 and "a" gives 2. instr must be
        // non-null.
        for (int i = 0; i < instr.length(); i++) {
            String temp = instr.substring(i, i + 1);
            if (temp.matches("[一-龥]")) {
                strLength += 1.0D;
            } else {
                strLength += 0.5D;
            }
        }
        return (int) Math.ceil(strLength) * 2;
    }

    public static boolean toBoolean(String str) {

        if (TextUtils.isEmpty(str)) {
            return false;
        } else if (ASRStringUtils.equalsIgnoreCase(str, "true")) {
            return true;
        } else {
            int val = ASRStringUtils.toInt(str, 0);
            return val == 0 ? false : true;
        }
    }

    public static float toFloat(String str, float defaultValue) {

        if (!TextUtils.isEmpty(str)) {
            try {
                return Float.parseFloat(str);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return defaultValue;
    }

    public static int toInt(String str, int defaultValue) {

        // Only null is screened out. An empty or non-numeric string reaches parseInt, which
        // throws; the exception is printed and defaultValue is returned.
        if (null != str) {
            try {
                defaultValue = Integer.parseInt(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return defaultValue;
    }

    public static long toLong(String str, int defaultValue) {

        if (!TextUtils.isEmpty(str)) {
            try {
                return Long.parseLong(str);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // defaultValue is an int that is widened to long.
        return defaultValue;
    }

}
