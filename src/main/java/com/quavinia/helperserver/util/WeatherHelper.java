/*
 * Maps free-text weather descriptions to weather codes by substring match, then maps codes to
 * drawable resource URIs. getWeatherPic depends on getWeatherCode, and an unrecognized description
 * gets a placeholder picture.
 */
package com.quavinia.helperserver.util;

import android.text.TextUtils;

import com.quavinia.helperserver.R;

/**
 * 天气现象与天气代码、天气图片的对应。代码沿用国标天气现象编码
 * （00 晴，01 多云，02 阴，03 阵雨 … 18 雾，与 weather.SceneFactory 一致）。
 */
public class WeatherHelper {

    // 先匹配更具体的名称，如 "雨夹雪" 在 "雪"、"雨" 之前
    private static final String[][] CODES = {
            {"雨夹雪", "06"}, {"冰雹", "05"}, {"雷", "04"}, {"冻雨", "19"},
            {"特大暴雨", "12"}, {"大暴雨", "11"}, {"暴雨", "10"}, {"大雨", "09"}, {"中雨", "08"},
            {"小雨", "07"}, {"阵雨", "03"}, {"暴雪", "17"}, {"大雪", "16"}, {"中雪", "15"},
            {"小雪", "14"}, {"阵雪", "13"}, {"雨", "301"}, {"雪", "302"}, {"雾", "18"},
            {"霾", "53"}, {"沙", "20"}, {"尘", "29"}, {"阴", "02"}, {"多云", "01"}, {"晴", "00"}};

    /**
     * 天气名称转天气代码，无法识别时返回 ""
     */
    public static String getWeatherCode(String weather) {
        if (!TextUtils.isEmpty(weather)) {
            for (String[] code : CODES) {
                // The first entry found in the text wins, so array order decides mixed texts. For
                // example, "小雨转中雨" matches "中雨" (08), which comes before "小雨".
                if (weather.contains(code[0])) {
                    return code[1];
                }
            }
        }
        // Null, empty and unmatched text all give "", which getWeatherPic turns into the
        // placeholder.
        return "";
    }

    /**
     * 天气名称对应的图片（Fresco 可加载的 res:/// 地址）
     */
    public static String getWeatherPic(String weather) {
        String code = getWeatherCode(weather);
        int res;
        if ("00".equals(code)) {
            res = R.drawable.sunshine;
        } else if ("01".equals(code)) {
            res = R.drawable.cloudy_cloud1;
        } else if ("02".equals(code)) {
            res = R.drawable.overcast_cloud1;
        } else if ("04".equals(code)) {
            res = R.drawable.lightning_1;
        } else if ("05".equals(code)) {
            res = R.drawable.haily_s;
        } else if ("06".equals(code) || "13".equals(code) || "14".equals(code) || "15".equals(code)
                || "16".equals(code) || "17".equals(code) || "302".equals(code)) {
            res = R.drawable.snowflake_m;
        } else if ("18".equals(code) || "53".equals(code)) {
            res = R.drawable.fog;
        } else if ("20".equals(code) || "29".equals(code)) {
            res = R.drawable.sand_m;
        } else if (code.length() > 0) {
            res = R.drawable.raindrop_m;
        } else {
            res = R.drawable.na_point;
        }
        return "res:///" + res;
    }
}
