package com.alibaba.idst.nui;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WuwPiclist {
    private static final String TAG = "WuwPiclist";
    // 经过模拟处理兼容以前的动态词,拆分后的key-value词条的集合
    private HashMap<String, KWSInternal> mDynamicKWSSet;
    /**
     * Each parse copies these entries into mDynamicKWSSet, and their nonzero tuning fields appear
     * in the logged word list.
     */
    private HashMap<String, KWSInternal> mCommonKWSSet;

    public WuwPiclist() {
        mDynamicKWSSet = new HashMap<String, KWSInternal>();
        mCommonKWSSet = new HashMap<String, KWSInternal>();
    }

    //Action://Select的唤醒词模拟
    public KWSInternal InternalKWSMocker(String kw, int index) throws JSONException {
        KWSInternal kwsMocker;
        JSONArray app = new JSONArray();
        JSONObject annojObject = new JSONObject();
        if (annojObject != null)
            annojObject.put("norm", index);
        JSONArray jsonArray = new JSONArray();
        if (jsonArray != null)
            jsonArray.put(annojObject);
        JSONObject quentifObject = new JSONObject();
        if (quentifObject != null)
            quentifObject.put("norm", "ge");
        JSONArray jsonArray1 = new JSONArray();
        if (jsonArray1 != null)
            jsonArray1.put(quentifObject);
        JSONObject paramObject = new JSONObject();
        if (paramObject != null) {
            paramObject.put("index", jsonArray);
            paramObject.put("quantifier", jsonArray1);
        }
        String domain = "action";
        JSONObject detailObject = new JSONObject();
        if (detailObject != null) {
            detailObject.put("action", "Action://Select");
            detailObject.put("params", paramObject);
        }
        JSONObject dataInfo = new JSONObject();
        if (dataInfo != null) {
            dataInfo.put("detail", detailObject);
            dataInfo.put("apps", app);
        }
        JSONArray jsonArrayData = new JSONArray();
        if (jsonArrayData != null)
            jsonArrayData.put(dataInfo);
        JSONObject csp_result = new JSONObject();
        if (csp_result != null) {
            csp_result.put("data", jsonArrayData);
            csp_result.put("domain", "COMMAND");
        }

        // The JSON carries the domain "COMMAND", while the separate domain argument is the
        // lower-case "action".
        kwsMocker = new KWSInternal(kw, "Action://Select", domain, csp_result.toString() );
        return kwsMocker;
    }

    //mock兼容以前的的kws
    public ArrayList<String> dynamicKwsInfoParser(String kwsObject) throws JSONException {
        ArrayList<String> keywords = new ArrayList<String>();
        JSONObject jsonObject = new JSONObject(kwsObject);
        // getJSONArray throws JSONException if "word_list" is absent, so the whole parse fails and
        // nothing is stored.
        JSONArray wordList = jsonObject.getJSONArray("word_list");
        JSONArray JsonkwsList = new JSONArray();
        for (int i = 0; i < wordList.length(); i++) {
            JSONObject kwwsListObject = new JSONObject();
            JSONObject kwwsListObject_noSingeJson = wordList.getJSONObject(i);
            // optString yields an empty string when "keyword" is missing, which then becomes an
            // empty key.
            String multiword = kwwsListObject_noSingeJson.optString("keyword");
            // The class removes punctuation, whitespace and a literal '*', so "hello, world"
            // becomes "helloworld".
            String keyword = multiword.replaceAll("[\\p{P}\\p{Punct}\\s*]", "");
            // optInt defaults to 0 when "index" is missing.
            KWSInternal kwsMocker = InternalKWSMocker(keyword, kwwsListObject_noSingeJson.optInt("index"));
            // If two entries strip to the same text, the later one replaces the earlier in the
            // map, but the list still gets both.
            mDynamicKWSSet.put(keyword, kwsMocker);
            kwwsListObject.put("name", keyword);
            JsonkwsList.put(kwwsListObject);
            keywords.add(keyword);
        }
        // Common entries are merged after the dynamic ones, so a common entry with the same key
        // overwrites the mocked one.
        Iterator iter = mCommonKWSSet.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String key = (String) entry.getKey();
            KWSInternal value = (KWSInternal) entry.getValue();
            mDynamicKWSSet.put(key, value);
            JSONObject kwwsListObject = new JSONObject();
            kwwsListObject.put("name", key);
            kwwsListObject.put("type", value.getType());
            // Zero or empty values are left out of the logged entry.
            if (value.am_boost != 0f ) kwwsListObject.put("am_boost", value.am_boost);
            if (value.lm_boost != 0f ) kwwsListObject.put("lm_boost", value.lm_boost);
            if (value.threshold1 != 0f ) kwwsListObject.put("threshold1", value.threshold1);
            if (value.threshold2 != 0f ) kwwsListObject.put("threshold2", value.threshold2);
            if (value.high_threshold != 0 ) kwwsListObject.put("high_threshold", value.high_threshold);
            if (!TextUtils.isEmpty(value.cc) ) kwwsListObject.put("cc_name", value.cc);

            JsonkwsList.put(kwwsListObject);
        }

        // The merged list is only logged; the returned list holds just the parsed dynamic
        // keywords.
        JSONObject kwsList = new JSONObject();
        kwsList.put("word_list", JsonkwsList);
        Log.i(TAG, "dynamic kws list=" + kwsList.toString());
        return keywords;
    }

    public HashMap<String, KWSInternal> getKwsSet() {
        // Returns the live map itself, so callers see later parses and resets.
        return mDynamicKWSSet;
    }

    //重置动态kws信息
    public boolean reset() {
        mDynamicKWSSet.clear();
        mCommonKWSSet.clear();
        return false;
    }
}
