/*
 * Holds one parsed result for a recognized request: a type code, a return code, the search key,
 * the source text and a nested ResultData whose keyword field is itself a JSON object stored as
 * text. Most getters parse that keyword string again on every call with org.json and read one
 * named field. They return an empty string when result is null, keyword is empty, the field is
 * missing or parsing fails. setKeyword, setRobotText and setWeatherCity each replace result with a
 * fresh ResultData carrying one field, so only the last of them called survives. The static
 * isSkipMovieClazzView inspects a raw JSON string independently of any instance.
 */
package com.quavinia.helperserver.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Iterator;

import org.json.JSONObject;

public class ResutInfo {

    private int retcode;
    private int type;
    private String searchKey;
    private String srcData;
    /**
     * Source of every derived getter below; it stays null until set, and each getter checks for
     * null before reading it.
     */
    private ResultData result;
    private String corpus;
    private String bake;

    public ResutInfo() {
    }

    public ResutInfo(int type) {
        this.type = type;
    }

    /**
     * Parses the keyword JSON afresh and reads app_action; a missing key makes getString throw,
     * which is caught, so the empty default is returned instead.
     */
    public String getAppAction() {
        String value = "";
        if (result != null && !TextUtils.isEmpty(result.getKeyword())) {
            try {
                value = new JSONObject(result.getKeyword()).getString("app_action");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    public String getAppName() {
        String value = "";
        if (result != null && !TextUtils.isEmpty(result.getKeyword())) {
            try {
                value = new JSONObject(result.getKeyword()).getString("app_name");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    public String getAppType() {
        String value = "";
        if (result != null && !TextUtils.isEmpty(result.getKeyword())) {
            try {
                value = new JSONObject(result.getKeyword()).getString("app_type");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    public String getBake() {
        return bake;
    }

    public String getChannelName() {
        String value = "";
        if (result != null && !TextUtils.isEmpty(result.getKeyword())) {
            try {
                value = new JSONObject(result.getKeyword()).getString("channel_name");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Reads ResultData.number directly rather than from the keyword JSON; it gives 0 both when
     * result is null and when number was never set.
     */
    public int getChannelNumber() {
        return result == null ? 0 : result.number;
    }

    /**
     * Prefers entity_area_city from the keyword JSON and falls back to ResultData.city, which is
     * mapped from china_area_provinces. Every 省 and 市 character is removed from whichever value is
     * used, so a keyword of {"entity_area_city":"X市"} gives "X".
     */
    public String getCity() {
        String value = "";
        if (result != null && !TextUtils.isEmpty(result.getKeyword())) {
            try {
                JSONObject keywordJson = new JSONObject(result.getKeyword());
                value = keywordJson.has("entity_area_city") ? keywordJson.getString("entity_area_city").replace("省", "").replace("市", "") : "";
                // Runs only when the keyword gave no non-empty entity_area_city; if the fallback
                // city is null, the call ends in the catch block with value still empty.
                if (TextUtils.isEmpty(value)) {
                    value = result.getCity().replace("省", "").replace("市", "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    public String getCorpus() {
        return corpus;
    }

    /**
     * Returns the raw keyword JSON text unparsed, and never returns null.
     */
    public String getKeyword() {
        return result != null && !TextUtils.isEmpty(result.getKeyword()) ? result.getKeyword() : "";
    }

    public String getMovieCategoty() {
        String value = "";
        if (result != null && !TextUtils.isEmpty(result.getKeyword())) {
            try {
                value = new JSONObject(result.getKeyword()).getString("categoty");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    public String getMovieType() {
        String value = "";
        if (result != null && !TextUtils.isEmpty(result.getKeyword())) {
            try {
                value = new JSONObject(result.getKeyword()).getString("type");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Returns the Gson-mapped entity_person_name field, which can be null even when result exists.
     * getSinger instead reads a key of the same name from inside the keyword JSON.
     */
    public String getPersion() {
        return result == null ? "" : result.person;
    }

    public ResultData getResult() {
        return result;
    }

    public int getRetcode() {
        return retcode;
    }

    /**
     * Returns the plain result text set by setRobotText or by deserialization, or an empty string
     * when there is none.
     */
    public String getRobot() {
        return result != null && !TextUtils.isEmpty(result.getResult()) ? result.getResult() : "";
    }

    public String getSearchKey() {
        return searchKey;
    }

    public String getSinger() {
        String value = "";
        if (result != null && !TextUtils.isEmpty(result.getKeyword())) {
            try {
                value = new JSONObject(result.getKeyword()).getString("entity_person_name");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Builds a new Skill on each call from ResultData's text, intent and entity. The entity object
     * is passed by reference, so changes made through the Skill also show up here.
     */
    public Skill getSkill() {
        return result == null ? null : new Skill(result.getText(), result.getIntent(), result.getEntity());
    }

    public String getSong() {
        String value = "";
        if (result != null && !TextUtils.isEmpty(result.getKeyword())) {
            try {
                value = new JSONObject(result.getKeyword()).getString("entity_music_name");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    public String getSrcData() {
        return srcData;
    }

    public int getType() {
        return type;
    }

    public String getWeatherDay() {
        String value = "";
        if (result != null && !TextUtils.isEmpty(result.getKeyword())) {
            try {
                value = new JSONObject(result.getKeyword()).getString("entity_time_common");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * True only when an entity exists and either its voice_action or its system_type is non-empty.
     * getVoice_action turns null into an empty string, so the emptiness check also covers a
     * missing value.
     */
    public boolean hasSkillData() {
        return result != null && result.getEntity() != null && (!TextUtils.isEmpty(result.getEntity().getVoice_action()) || !TextUtils.isEmpty(result.getEntity().getSystem_type()));
    }

    /**
     * True when the keyword JSON object has two or more keys: it consumes the first key and asks
     * whether another follows. An empty object makes next() throw NoSuchElementException, which is
     * caught, giving false. For example {"a":1} gives false and {"a":1,"b":2} gives true.
     */
    public boolean isKeySizeOver2() {
        if (result != null && !TextUtils.isEmpty(result.getKeyword())) {
            try {
                Iterator<String> keys = new JSONObject(result.getKeyword()).keys();
                keys.next();
                return keys.hasNext();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public void setBake(String bake) {
        this.bake = bake;
    }

    public void setCorpus(String corpus) {
        this.corpus = corpus;
    }

    /**
     * Discards any existing ResultData, so entity, intent, text, city and number from an earlier
     * result are lost.
     */
    public void setKeyword(String keyword) {
        ResultData result = new ResultData();
        result.setKeyword(keyword);
        setResult(result);
    }

    public void setResult(ResultData resultData) {
        this.result = resultData;
    }

    public void setRetcode(int retcode) {
        this.retcode = retcode;
    }

    /**
     * Replaces result entirely; afterwards getRobot returns text and every keyword-based getter
     * returns an empty string.
     */
    public void setRobotText(String text) {
        ResultData result = new ResultData();
        result.setResult(text);
        setResult(result);
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public void setSrcData(String srcData) {
        this.srcData = srcData;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Like the other single-field setters, this drops the keyword, so keyword-based getters return
     * empty strings afterwards.
     */
    public void setWeatherCity(String city) {
        ResultData result = new ResultData();
        result.setCity(city);
        setResult(result);
    }

    /**
     * Leaves out corpus and prints result through ResultData.toString, which shows only type,
     * keyword and city.
     */
    public String toString() {
        return "ResutInfo{type=" + this.type + ", retcode=" + this.retcode + ", searchKey='" + this.searchKey + '\'' + ", srcData='" + this.srcData + '\'' + ", result=" + this.result + ", bake='" + this.bake + '\'' + '}';
    }

    /**
     * Nested payload that Gson fills; city comes from the china_area_provinces key and person from
     * entity_person_name, while keyword carries a JSON object as text.
     */
    public static class ResultData {
        @SerializedName("china_area_provinces")
        String city;
        Skill.EntityBean entity;
        String intent;
        String keyword;
        /**
         * Defaults to 0, the same value getChannelNumber returns when there is no result at all.
         */
        int number = 0;
        @SerializedName(value = "entity_person_name")
        String person;
        String result;
        String text;
        String type;

        public String getCity() {
            return this.city;
        }

        public Skill.EntityBean getEntity() {
            return this.entity;
        }

        public String getIntent() {
            return this.intent;
        }

        public String getKeyword() {
            return this.keyword;
        }

        public int getNumber() {
            return this.number;
        }

        public String getPerson() {
            return this.person;
        }

        public String getResult() {
            return this.result;
        }

        public String getText() {
            return this.text;
        }

        public String getType() {
            return this.type;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setEntity(Skill.EntityBean entityBean) {
            this.entity = entityBean;
        }

        public void setIntent(String intent) {
            this.intent = intent;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public void setPerson(String person) {
            this.person = person;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String toString() {
            return "ResultData{type='" + this.type + '\'' + ", keyword='" + this.keyword + '\'' + ", city='" + this.city + '\'' + '}';
        }
    }

    /**
     * Returns true when the JSON has a type or categoty key but none of area, movie_name,
     * entityPersonName or year. For example {"type":"x"} gives true, while {"type":"x","year":"y"}
     * gives false. Null, empty or unparsable input gives false.
     */
    public static boolean isSkipMovieClazzView(String json) {
        boolean z = false;
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObject = new JSONObject(json);
                if (!(jsonObject.has("area") || jsonObject.has("movie_name") || jsonObject.has("entityPersonName") || jsonObject.has("year"))
                        && (jsonObject.has("type") || jsonObject.has("categoty"))) {
                    z = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return z;
    }
}
