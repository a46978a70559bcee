/*
 * Parses an NLU response into a typed search result when a subclass accepts the response's domain.
 * parse checks accept, asks generateObject for an empty result, and fills in the domain, a fresh
 * list and the common fields. It then reads the first "results" entry of the data object with its
 * "data" array, plus the "conditionWords" strings. That first entry and its array go to the
 * three-argument parseSearchResult, whose default hands a non-empty array to the abstract per-item
 * parser. Subclasses can override the three-argument form to read result-level flags, and they
 * call parserCommonItem for the fields every item shares.
 */
package com.alibaba.tv.ispeech.parser;

import com.alibaba.tv.ispeech.model.fullsearch.SearchCommonItem;
import com.alibaba.tv.ispeech.model.nlu.SearchResult;
import com.alibaba.tv.ispeech.utils.ASRStringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class SearchResultParser<T extends SearchResult> extends BaseNluParser<T> {

    @Override
    public T parse(JSONObject jsonObject) {
        // Stays null when accept rejects the domain, so a null return means the response belongs
        // to another parser.
        T ret = null;
        String domain = jsonObject.optString("domain");
        if (accept(domain)) {
            ret = generateObject();
            ret.domain = domain;
            // data must already be a list before parseSearchResult runs, because subclasses cast
            // it to List and append items.
            ret.data = new ArrayList();
            parseCommon(jsonObject, ret);
            JSONObject jObject = null;
            JSONArray arrayResults = null;
            JSONObject dataObject = parseData(jsonObject);
            if (null != dataObject) {
                JSONArray resultsOfDataObject = dataObject.optJSONArray("results");
                if (null != resultsOfDataObject && resultsOfDataObject.length() > 0) {
                    // Only the first entry of "results" is read; any later entries are ignored.
                    jObject = resultsOfDataObject.optJSONObject(0);
                    if (null != jObject) {
                        arrayResults = jObject.optJSONArray("data");
                    }
                }

                JSONArray arrayConditionWords = dataObject.optJSONArray("conditionWords");
                if (null != arrayConditionWords && arrayConditionWords.length() > 0) {
                    for (int i = 0; i < arrayConditionWords.length(); i++) {
                        try {
                            // An entry that fails to read is logged and skipped, so the remaining
                            // words are still collected.
                            ret.conditionWords.add(arrayConditionWords.getString(i));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // The first result object carries result-level flags alongside its data array
            if (null != jObject) {
                parseSearchResult(jObject, arrayResults, ret);
            }
        }
        return ret;
    }

    protected void parseSearchResult(JSONObject jsonObject, JSONArray arrayResults
            , T resultObject) {
        // A missing or empty array adds nothing and leaves data as an empty list.
        if (null != arrayResults && arrayResults.length() > 0) {
            parseSearchResult(arrayResults, resultObject);
        }
    }

    protected abstract T generateObject();

    protected abstract boolean accept(String domain);

    protected abstract void parseSearchResult(JSONArray jsonArray, T resultObject);

    /**
     * Maps the shared keys, with "name" becoming title and "pic" becoming iconURL; missing string
     * keys give empty strings through optString, and a missing labelType gives 0 through optInt.
     */
    protected void parserCommonItem(JSONObject itemObject, SearchCommonItem item) {
        item.uri = itemObject.optString("uri");
        item.title = itemObject.optString("name");
        item.iconURL = itemObject.optString("pic");

        item.itemId = itemObject.optString("id");
        float score = ASRStringUtils.toFloat(itemObject.optString("score"), 0);
        item.labelType = itemObject.optInt("labelType");
        item.labelName = itemObject.optString("labelName");
    }
}
