/*
 * Turns a raw NLU response string into a ResutInfo for the caller. The string is expected to be
 * JSON holding a "spoken" reply and an "nlu" field, whose "slots" carry the recognised entities.
 * parseResult takes a type code from typeOf, stores the raw data, then routes on the domain name.
 * Video, music and weather slots are repacked into small JSON strings stored as the keyword, while
 * chat, math and calendar yield spoken text stored as robot text. Each parse helper catches its
 * own exceptions and returns an empty string on failure, and no state is kept between calls.
 */
package com.quavinia.helperserver.runtime;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.quavinia.helperserver.model.ResutInfo;
import com.quavinia.helperserver.util.LogUtil;
import com.quavinia.helperserver.util.TimingHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has no fields, so every static method depends only on its arguments, apart from the current
 * weekday used for calendar answers.
 */
public class NluResultParser {

    // Maps an NLU domain name to the result type code; unmatched domains get 100.
    public static int typeOf(String groupName) {
        // Matching is case-sensitive, so "video" gets 100, and null also falls through to 100.
        // Only VIDEO (7), MUSIC (6) and WEATHER (11) get distinct codes; the CHAT and
        // calculation/CALENDAR/MATH branches return the same 100 as the fallback.
        if ("VIDEO".equals(groupName)) {
            return 7;
        } else if ("MUSIC".equals(groupName)) {
            return 6;
        } else if ("CHAT".equals(groupName)) {
            return 100;
        } else if ("WEATHER".equals(groupName)) {
            return 11;
        } else if ("calculation".equals(groupName) || "CALENDAR".equals(groupName) || "MATH".equals(groupName)) {
            return 100;
        }
        return 100;
    }

    /**
     * 解析结果
     */
    @Nullable
    public static ResutInfo parseResult(String question, String groupName, String nluData) {
        // Stays null when the domain is empty or UNKNOWN, so callers must handle a null result.
        ResutInfo res = null;
        try {
            Log.i("test_youku", "type:" + groupName+"   json:"+nluData);
            // TextUtils.isEmpty is true for both null and "", so a null domain yields null here
            // instead of throwing.
            if ((!TextUtils.isEmpty(groupName) && !groupName.equals("UNKNOWN"))) {
                res = new ResutInfo();
                res.setType(typeOf(groupName));
                res.setSrcData(nluData);
                // Holds either a repacked JSON string or reply text, depending on the branch
                // below, and is also logged after the branch.
                String keyword = "";
                if ("VIDEO".equals(groupName)) {
                    keyword = parseVideo(nluData);
                    res.setKeyword(keyword);
                } else if ("MUSIC".equals(groupName)) {
                    keyword = parseMusic(nluData);
                    res.setKeyword(keyword);
                }else if ("WEATHER".equals(groupName)){
                    keyword = parseWeather(nluData);
                    res.setKeyword(keyword);
                }
                 else if ("CHAT".equals(groupName) || "calculation".equals(groupName) || "MATH".equals(groupName)) {
                    keyword = parseChat(nluData);
                    res.setRobotText(keyword);
                } else if ("CALENDAR".equals(groupName)) {
                    keyword = parseCalendar(nluData);
                    // Unlike the chat branch, a failed calendar parse ("") leaves robot text unset
                    // instead of setting it to an empty string.
                    if (!TextUtils.isEmpty(keyword)) {
                        res.setRobotText(keyword);
                    }
                } else {
                    // Any other non-empty domain, e.g. "STOCK", gets type 100 and the spoken reply
                    // as robot text.
                    keyword = parseChat(nluData);
                    res.setRobotText(keyword);
                }
                LogUtil.i("test_youku", "解析后封装数据:" + keyword);

            }
        } catch (Exception e) {
            e.printStackTrace();
            // Discards a partly filled result so the caller sees either a complete object or null.
            res = null;
        }
        return res;
    }

    /**
     * Returns a JSON string of the video search fields found in the slots, "{}" when none match,
     * or "" if parsing fails.
     */
    public static String parseVideo(String jsonData) {
        try {
            LogUtil.i("test_youku", "jsonData:" + jsonData);
            JSONObject jsonObject = new JSONObject(jsonData);
            // The nested "nlu" value is read as a string and parsed again into its own object.
            JSONObject nluJsonObject = new JSONObject(jsonObject.getString("nlu"));
            JSONObject slotsJSONObject = nluJsonObject.getJSONObject("slots");
            JSONObject videoObject = new JSONObject();
            // Role names are only gathered inside this block, so a query with only a role slot
            // produces no entityPersonName. Names are appended in the order directors, actors,
            // persons, roles; e.g. director "A" plus role "B" gives ["A","B"].
            if (slotsJSONObject.has("director") || slotsJSONObject.has("actor") || slotsJSONObject.has("person")) {
                JSONArray jsonArray = new JSONArray();
                if (slotsJSONObject.has("director")) {
                    JSONArray directorJSONArray = slotsJSONObject.getJSONArray("director");
                    for (int i = 0; i < directorJSONArray.length(); i++) {
                        JSONObject director = directorJSONArray.getJSONObject(i);
                        String author = director.getString("norm");
                        jsonArray.put(author);
                    }
                }
                if (slotsJSONObject.has("actor")) {
                    JSONArray actors = slotsJSONObject.getJSONArray("actor");
                    for (int i = 0; i < actors.length(); i++) {
                        JSONObject actor = actors.getJSONObject(i);
                        String actorName = actor.getString("norm");
                        jsonArray.put(actorName);
                    }
                }
                if (slotsJSONObject.has("person")) {
                    JSONArray persons = slotsJSONObject.getJSONArray("person");
                    for (int i = 0; i < persons.length(); i++) {
                        JSONObject actor = persons.getJSONObject(i);
                        String actorName = actor.getString("norm");
                        jsonArray.put(actorName);
                    }
                }
                if (slotsJSONObject.has("role")) {
                    JSONArray role = slotsJSONObject.getJSONArray("role");
                    for (int i = 0; i < role.length(); i++) {
                        JSONObject roleObject = role.getJSONObject(i);
                        String roleX = roleObject.getString("norm");
                        jsonArray.put(roleX);
                    }
                }
                videoObject.put("entityPersonName", jsonArray);
            }
            if (slotsJSONObject.has("date")) {
                JSONArray dates = slotsJSONObject.getJSONArray("date");
                // Each date entry overwrites "year", so only the last one is kept; a norm of
                // "2010年" becomes "2010".
                for (int i = 0; i < dates.length(); i++) {
                    JSONObject date = dates.getJSONObject(i);
                    String year = date.getString("norm");
                    if (!TextUtils.isEmpty(year)) {
                        year = year.replace("年", "");
                    }
                    videoObject.put("year", year);
                }
            }

            if (slotsJSONObject.has("region")) {
                JSONArray regions = slotsJSONObject.getJSONArray("region");
                for (int i = 0; i < regions.length(); i++) {
                    JSONObject region = regions.getJSONObject(i);
                    videoObject.put("area", region.getString("norm"));
                }
            }
            // Runs after the region block and writes the same "area" key, so a country value
            // replaces any region value.
            if (slotsJSONObject.has("country")) {
                JSONArray countrys = slotsJSONObject.getJSONArray("country");
                for (int i = 0; i < countrys.length(); i++) {
                    JSONObject country = countrys.getJSONObject(i);
                    videoObject.put("area", country.getString("norm"));
                }
            }
            if (slotsJSONObject.has("title")) {
                JSONArray titles = slotsJSONObject.getJSONArray("title");
                for (int i = 0; i < titles.length(); i++) {
                    JSONObject title = titles.getJSONObject(i);
                    videoObject.put("movie_name", title.getString("norm"));
                }
            }
            if (slotsJSONObject.has("category")) {
                JSONArray categories = slotsJSONObject.getJSONArray("category");
                for (int i = 0; i < categories.length(); i++) {
                    JSONObject categoty = categories.getJSONObject(i);
                    // The output key is "categoty" exactly as written, and consumers must read
                    // that key; the last category entry wins.
                    videoObject.put("categoty", categoty.getString("norm"));
                }
            }
            if (slotsJSONObject.has("video_type")) {
                JSONArray videoTypes = slotsJSONObject.getJSONArray("video_type");
                for (int i = 0; i < videoTypes.length(); i++) {
                    JSONObject type = videoTypes.getJSONObject(i);
                    String typeX = type.getString("norm");
                    if (!TextUtils.isEmpty(typeX)) {
                        // Any type containing 动画片 is normalised to 动漫; other types pass through
                        // unchanged, and the last entry wins.
                        if (typeX.contains("动画片")) {
                            typeX = "动漫";
                        }
                    }
                    videoObject.put("type", typeX);
                }
            }
            return videoObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns a JSON string with artist and song names, "{}" when neither slot exists, or "" on
     * failure.
     */
    public static String parseMusic(String jsonData) {
        try {
            JSONObject musicJson = new JSONObject();
            JSONObject jsonObject = new JSONObject(jsonData);
            JSONObject nluJsonObject = new JSONObject(jsonObject.getString("nlu"));
            JSONObject slotsJSONObject = nluJsonObject.getJSONObject("slots");
            if (slotsJSONObject.has("artist")) {
                JSONArray artist = slotsJSONObject.getJSONArray("artist");
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < artist.length(); i++) {
                    JSONObject object = artist.getJSONObject(i);
                    // Multiple artists are concatenated with no separator: norms "A" and "B" give
                    // "AB"; songs below are joined the same way.
                    sb.append(object.getString("norm"));
                }
                musicJson.put("entity_person_name", sb.toString());
            }
            if (slotsJSONObject.has("song")) {
                JSONArray title = slotsJSONObject.getJSONArray("song");
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < title.length(); i++) {
                    JSONObject titleObject = title.getJSONObject(i);
                    sb.append(titleObject.getString("norm"));
                }
                musicJson.put("entity_music_name", sb.toString());
            }
            return musicJson.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the spoken reply, or a fixed apology when it is empty; a missing "spoken" key throws
     * and yields "".
     */
    public static String parseChat(String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            String spoken = jsonObject.getString("spoken");
            if (TextUtils.isEmpty(spoken)) {
                return "不好意思，没能理解您的意思";
            }
            return spoken;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String parseCalendar(String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            // Read before the intent check, so a response without "spoken" returns "" even for the
            // weekday intent.
            String spoken = jsonObject.getString("spoken");
            if (jsonObject.has("nlu")) {
                JSONObject nluJsonObject = new JSONObject(jsonObject.getString("nlu"));
                String intent = nluJsonObject.getString("intent");
                // For the weekday intent the reply is rebuilt locally from TimingHelper, replacing
                // the server's text; without "nlu" the spoken text is returned unchanged.
                if ("topic_weekday_today".equals(intent)) {
                    spoken = "今天是" + TimingHelper.getWeek();
                }
            }
            return spoken;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns a JSON string with time and city fields, "{}" when neither slot exists, or "" on
     * failure.
     */
    public static String parseWeather(String jsonData){
        try {
            JSONObject weatherObject = new JSONObject();
            JSONObject jsonObject = new JSONObject(jsonData);
            JSONObject nluObject = new JSONObject(jsonObject.getString("nlu"));
            JSONObject slotsJSONObject = nluObject.getJSONObject("slots");
            if(slotsJSONObject.has("time")){
                JSONArray arrays = slotsJSONObject.getJSONArray("time");
                for (int i = 0; i < arrays.length(); i++) {
                    JSONObject time = arrays.getJSONObject(i);
                    // Time uses the "raw" text rather than "norm", and each entry overwrites the
                    // previous one, so the last time slot wins.
                    String norm = time.getString("raw");
                    weatherObject.put("entity_time_common",norm);
                }
            }

            // The first non-empty geo_level_3 city returns at once, so level_3 is read only when
            // no such city exists.
            if(slotsJSONObject.has("geo_level_3")) {
                JSONArray arrays = slotsJSONObject.getJSONArray("geo_level_3");
                for (int i = 0; i < arrays.length(); i++) {
                    JSONObject jsonObject1 = arrays.getJSONObject(i);
                    String area_city = jsonObject1.getString("norm");
                    if (!TextUtils.isEmpty(area_city)) {
                        weatherObject.put("entity_area_city", area_city);
                        return weatherObject.toString();
                    }
                }
            }

            if(slotsJSONObject.has("level_3")){
                JSONArray arrays = slotsJSONObject.getJSONArray("level_3");
                // Takes only the first level_3 entry, even when its norm is empty, because of the
                // break.
                for (int i=0;i<arrays.length();i++){
                    JSONObject jsonObject1 = arrays.getJSONObject(i);
                    String area_city = jsonObject1.getString("norm");
                    weatherObject.put("entity_area_city",area_city);
                    break;
                }
                return weatherObject.toString();
            }
            return weatherObject.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

}
