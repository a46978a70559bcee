/*
 * Turns a semantic skill id and the net_nlu JSON array text into a ResutInfo. skillTypeOf maps the
 * skill id to a numeric type, and parseResult then picks a builder by skill. Video, music and
 * weather results get a keyword JSON from the matching build method, while the listed tool skills
 * and chat take the reply text from extractRobotText. The build methods and extractRobotText catch
 * their own parse errors and return an empty string, while parseResult returns null for an empty
 * id, an unhandled skill or any exception.
 */
package com.quavinia.helperserver.voice;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quavinia.helperserver.model.ResutInfo;
import com.quavinia.helperserver.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class SemanticResultParser {

    /**
     * 获取语意类型
     */
    public static int skillTypeOf(String skill) {
        // Unknown skills fall back to 100, the same code chat gets, e.g. cn.yunzhisheng.weather
        // gives 11 and any unlisted id gives 100.
        int type = 100;
        if ("cn.yunzhisheng.video".equals(skill)) {
            type = 7;
        } else if ("cn.yunzhisheng.music".equals(skill)) {
            type = 6;
        } else if ("cn.yunzhisheng.joke".equals(skill)) {
            type = 13;
        } else if ("cn.yunzhisheng.chat".equals(skill)) {
            type = 100;
        } else if ("cn.yunzhisheng.setting.tv".equals(skill)) {
            type = 9;
        } else if ("cn.yunzhisheng.weather".equals(skill)) {
            type = 11;
        } else if ("cn.yunzhisheng.setting.common".equals(skill)) {
            type = 10;
        } else if ("kinship".equals(skill)) {
            type = 2;
        }
        return type;
    }

    @Nullable
    public static ResutInfo parseResult(String rawText, String type, String json) {
        try {
            LogUtil.i("test_json", "type:" + type + "   json:" + json);

            if (!TextUtils.isEmpty(type)) {
                ResutInfo result = new ResutInfo();
                // The type from skillTypeOf is set first, and the tool and chat branches below may
                // override it.
                result.setType(skillTypeOf(type));
                // The raw net_nlu JSON is kept alongside whatever keyword or text is derived.
                result.setSrcData(json);
                if ("cn.yunzhisheng.video".equals(type)) {
                    String responseKeyword = buildVideoKeyword(json);
                    result.setKeyword(responseKeyword);
                    LogUtil.i("test_json", "result:" + result);
                    return result;
                } else if ("cn.yunzhisheng.music".equals(type)) {
                    String responseKeyword = buildMusicKeyword(json);
                    result.setKeyword(responseKeyword);
                    LogUtil.i("test_json", "result:" + result);
                    return result;
                } else if ("cn.yunzhisheng.weather".equals(type)) {
                    String responseKeyword = buildWeatherKeyword(rawText, json);
                    result.setKeyword(responseKeyword);
                    LogUtil.i("test_json", "result:" + result);
                    return result;
                } else if ("cn.yunzhisheng.kinship".equals(type) || "cn.yunzhisheng.translation".equals(type)
                           || "cn.yunzhisheng.calculator".equals(type) || "cn.yunzhisheng.calendar".equals(type)) {
                    String robotText = extractRobotText(json);
                    // These skills are all answered by text, so they report type 100 regardless of
                    // skillTypeOf.
                    result.setType(100);
                    result.setRobotText(robotText);
                    LogUtil.i("test_json", "result:" + result);
                    return result;
                } else if ("cn.yunzhisheng.chat".equals(type)) {
                    // 闲聊结果可能是百科、视频、音乐或普通回复
                    String str = extractRobotText(json);

                    // The BAIKE style is matched on the raw JSON, not on the extracted text, and
                    // takes precedence over video and music.
                    if (json.contains("\"style\":\"BAIKE\"")) {
                        result.setType(12);
                        result.setBake(str);
                    } else if (str.contains("cn.yunzhisheng.video")) {
                        result.setType(7);

                        // Here the reply text is itself a JSON object: mType is dropped and the
                        // rest becomes the keyword, and text that is not a JSON object makes the
                        // whole call return null through the outer catch.
                        JSONObject obj = new JSONObject(str);
                        obj.remove("mType");
                        result.setKeyword(obj.toString());
                    } else if (str.contains("cn.yunzhisheng.music")) {
                        result.setType(6);

                        JSONObject obj = new JSONObject(str);
                        obj.remove("mType");
                        result.setKeyword(obj.toString());
                    } else {
                        // A plain chat reply keeps type 100 from skillTypeOf.
                        result.setRobotText(str);
                    }
                    LogUtil.i("test_json", "result:" + result);
                    return result;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached for an empty type, a skill not matched above, or any exception.
        return null;
    }

    public static String buildWeatherKeyword(String data, String json) {
        String result = "";
        try {
            JSONObject resultObj = new JSONObject();
            JSONArray array = new JSONArray(json);
            JSONObject jsonObject = array.getJSONObject(0);
            // Reads data.result.cityName from the first array element, and a missing data or
            // result object makes the method return an empty string.
            jsonObject = jsonObject.getJSONObject("data");

            JSONObject jsonObject1 = jsonObject.getJSONObject("result");
            if (jsonObject1.has("cityName")) {
                resultObj.put("entity_area_city", jsonObject1.getString("cityName"));
            }

            if (!TextUtils.isEmpty(data)) {
                // Only one time word is kept, tested in this order; 大后天 must be tested before 后天
                // because it contains it, so 大后天的天气 yields 大后天.
                if (data.contains("今天")) {
                    resultObj.put("entity_time_common", "今天");
                } else if (data.contains("明天")) {
                    resultObj.put("entity_time_common", "明天");
                } else if (data.contains("大后天")) {
                    resultObj.put("entity_time_common", "大后天");
                } else if (data.contains("后天")) {
                    resultObj.put("entity_time_common", "后天");
                }
            }

            // With no city and no time word this is {} rather than an empty string.
            result = resultObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String buildVideoKeyword(String json) {
        String result = "";
        try {
            JSONObject resultObj = new JSONObject();
            JSONArray array = new JSONArray(json);
            JSONObject jsonObject = array.getJSONObject(0);
            jsonObject = jsonObject.getJSONObject("semantic");
            // All fields come from semantic.intent of the first array element.
            JSONObject jsonObject1 = jsonObject.getJSONObject("intent");

            // The director and each comma-separated actor share one entityPersonName array, e.g.
            // actor A,B with director C gives [C, A, B].
            if (jsonObject1.has("director") || jsonObject1.has("actor")) {
                JSONArray entityPersonName = new JSONArray();

                if (jsonObject1.has("director")) {
                    String director = jsonObject1.getString("director");
                    entityPersonName.put(director);
                }

                if (jsonObject1.has("actor")) {
                    String[] temp = jsonObject1.getString("actor").split(",");
                    for (int i = 0; i < temp.length; i++) {
                        entityPersonName.put(temp[i]);
                    }
                }

                resultObj.put("entityPersonName", entityPersonName);
            }

            if (jsonObject1.has("mainCategory")) {
                String type = jsonObject1.getString("mainCategory");
                // Single-character categories 片 and 剧 become 电影 and 电视剧, 电视 and 连续剧 become 电视剧,
                // and any other value passes through unchanged.
                if (type.length() == 1) {
                    if (type.equals("片")) {
                        type = "电影";
                    } else if (type.equals("剧")) {
                        type = "电视剧";
                    }
                } else {
                    if ("电视".equals(type) || "连续剧".equals(type)) {
                        type = "电视剧";
                    }
                }
                resultObj.put("type", type);
            }

            if (jsonObject1.has("district")) {// 美国等
                resultObj.put("area", jsonObject1.getString("district"));
            }

            if (jsonObject1.has("subCategory")) {// 动画等
                resultObj.put("categoty", jsonObject1.getString("subCategory"));
            }

            String name = null;
            if (jsonObject1.has("name")) {
                // The name is skipped only when a director or actor is present and a category key
                // also exists, e.g. an intent with name, actor and category gives no movie_name.
                if (!(jsonObject1.has("director") || jsonObject1
                        .has("actor"))
                        || !jsonObject1.has("category")) {
                    name = jsonObject1.getString("name");
                    resultObj.put("movie_name", name);
                }
            }

            if (jsonObject1.has("releaseDate")) {// 年份
                resultObj.put("year", jsonObject1.getString("releaseDate"));
            }

            // An empty object serializes as {}, and every key written here makes a longer string,
            // so a value is returned only when at least one field was found.
            if (resultObj.toString().length() > 5) {
                result = resultObj.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String buildMusicKeyword(String json) {
        String result = "";
        try {
            JSONObject resultObj = new JSONObject();
            JSONArray array = new JSONArray(json);
            JSONObject jsonObject = array.getJSONObject(0);
            jsonObject = jsonObject.getJSONObject("semantic");
            JSONObject jsonObject1 = jsonObject.getJSONObject("intent");

            if (jsonObject1.has("album")) {// 专辑
                // Song is written after album under the same key, so put replaces the album when
                // both exist.
                resultObj.put("entity_music_name",
                        jsonObject1.getString("album"));
            }

            if (jsonObject1.has("song")) {// 歌曲
                resultObj.put("entity_music_name",
                        jsonObject1.getString("song"));
            }

            if (jsonObject1.has("artist")) {// 歌手
                resultObj.put("entity_person_name",
                        jsonObject1.getString("artist"));
            }

            // Unlike the video builder, an intent with none of these fields still returns {}.
            result = resultObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 从general中提取text
     */
    public static String extractRobotText(String json) {
        try {
            JSONArray array = new JSONArray(json);
            // Returns general.text of the first array element, or an empty string when it is
            // missing or the JSON does not parse.
            JSONObject object = array.getJSONObject(0);
            JSONObject objectGeneral = object.getJSONObject("general");
            if (objectGeneral.has("text")) {
                return objectGeneral.getString("text");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

}
