package com.quavinia.helperserver.util;

import android.content.Context;
import android.text.TextUtils;

/**
 * 字符串对象工具类
 * 对于一些特殊字符串进行处理
 */
public class StringUtil
{

    /** 
     * 格式化不规范字符串
     */
    public static String formatSpecialStr(String str)
    {
        String result = str;
        if(!TextUtils.isEmpty(str))
        {
            // Entities are removed, not turned into their characters, so "a&amp;b" becomes "ab".
            // Null or empty input is returned as is.
            result = result.replace("&ldquo;", "");
            result = result.replace("&rdquo;", "");
            result = result.replace("&middot;", "");
            result = result.replace("&amp;", "");
            result = result.replace("&quot;", "");
            result = result.replace("&nbsp;", "");
            result = result.replace("&rsquo;", "");
        }
        return result;
    }


    /** 
     * 格式化字符串
     */
    public static String getString(Context context, int resId, Object... strings)
    {
        // The resource text is the format pattern. Passing fewer arguments than it needs throws.
        return String.format(context.getResources().getString(resId), strings);
    }
}
