/*
 * Central place for the helper server's endpoint URLs and the requests built on them. Each request
 * method builds a parameter map, usually through generateParams so it carries channel, key,
 * timestamp and token. It then wraps a TvGetRequest or TvPostRequest whose url() resolves through
 * one of the URL getters. Callback methods hand the result to the caller, while blocking ones
 * unwrap the typed payload and return null when it is missing. The isTest flag is read from
 * preferences once, when the singleton is built, and can be switched with changeTest; it picks
 * between production and test hosts in most getters. addResMsg keeps a short newest-first log of
 * parse results in resList and announces each change on EventBus.
 */
package com.quavinia.helperserver.api;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.quavinia.helperserver.api.request.HttpRequestManager;
import com.quavinia.helperserver.api.request.ResultCallback;
import com.quavinia.helperserver.api.request.ResultData;
import com.quavinia.helperserver.api.request.TvGetRequest;
import com.quavinia.helperserver.api.request.TvPostRequest;
import com.quavinia.helperserver.event.ResEvent;
import com.quavinia.helperserver.model.AppInfo;
import com.quavinia.helperserver.model.AppList;
import com.quavinia.helperserver.model.ResutInfo;
import com.quavinia.helperserver.model.Role;
import com.quavinia.helperserver.model.Story;
import com.quavinia.helperserver.model.TvLive;
import com.quavinia.helperserver.model.VideoFilterList;
import com.quavinia.helperserver.model.VideoList;
import com.quavinia.helperserver.model.VideoSearchList;
import com.quavinia.helperserver.model.VodAppData;
import com.quavinia.helperserver.model.VodVideoData;
import com.quavinia.helperserver.model.Weather;
import com.quavinia.helperserver.util.DH;
import com.quavinia.helperserver.util.HWInfoHelper;
import com.quavinia.helperserver.util.Local;
import com.quavinia.helperserver.util.TimingHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ApiServer {
    /**
     * Newest-first log of parse outcomes, capped at 30 by addResMsg. Trimming replaces the list
     * rather than shortening it in place, so a reference cached elsewhere goes stale after a trim.
     */
    public static List<String> resList = new ArrayList<>();
    /**
     * A complete URL, unlike the path constants, so no getter here joins it to a host.
     */
    public static final String API_NET_CONFIG = "http://ip.taobao.com/service/getIpInfo.php?ip=myip";
    /**
     * Host for the /api/... paths (app, parse, video, token).
     */
    public static final String API_HOST = "http://voice.example";
    public static final String API_HOST_TEST = "http://voice-test.example";//测试服务器

    /*
     * 增量更新接口
     */
    public static final String API_APP_UPDATE = "/index/upgrade";
    /**
     * Host for the update and patch endpoints; URL_UNIFORM_TEST replaces it when isTest is set.
     */
    public static final String URL_UNIFORM = "http://update.example";
    private static final String URL_UNIFORM_TEST = "http://update-test.example";
    /*
     * 增量更新接口
     */
    private static final String URL_GET_PATCH = "/patch/getPatch";

    /**
     * The path constants below are appended to a host by the getters; most of them go to
     * API_HOST4.
     */
    public static final String API_V1_VIDEO = "/v1/dotvideo";                   //v1 哒点视频列表
    public static final String API_VIDEO_APP_RECOMMEND = "/v1/videorecommend";  //首页推荐应用列表
    public static final String API_VIDEO_SKIP_APP = "/v1/appbind";  //跳转到对应app 详情页使用
    public static final String API_VIDEO_LABEL = "/v1/voice/label";             //视频分类标签
    public static final String API_VIDEO_FILTER_BY_KEY = "/v1/voice/screen";    //视频分类筛选
    public static final String API_VIDEO_CLAZZ_LIST = "/v1/voice/list";    //视频分类列表

    public static final String API_Story = "/v1/story";    //讲故事 语音输入

    public static final String API_VIDEO_SEARCH = "/v1/voice/reclassify";    //视频语音重分类接口

    public static final String API_WEATHER = "/v1/weather/getData";     //服务器天气数据
    public static final String API_SEVER_TIME = "/v1/index/getTime";
    public static final String API_SERVER_API_CONFIG = "/v1/InterfaceStrategy/getInfo";

    public static final String API_VOD_APP = "/v1/app/getapp";     //点播应用商城
    public static final String API_VOD_VIDEO = "/v1/dot/getData";     //点播视频
    /**
     * Private, and used only by getParseData.
     */
    private static final String URL_GET_PARSE_DATA = "/v1/fix/getList";
    public static final String API_joke = "/v1/haha/getData";   //笑话 语音输入
    public static final String API_TV_SHOW = "/v1/live/getInfo";     //tv综艺
    public static final String API_APP_LIST = "/v1/app/getStrategy";     //应用列表
    public static final String API_APP = "/api/app";
    public static final String API_ASR = "/v1/asr/getData";     //语音识别
    public static final String API_PARSE = "/api/parse";
    public static final String API_ROLE = "/v1/person/getInfo";     //人物姓名
    public static final String API_VIDEO = "/api/video";
    public static final String API_ALITOKEN = "/api/gettoken";
    public static final String API_UKEY = "/v1/uKey/getUkey";

    public static final String API_App_Detail = "/v1/app/getStrategyinfo";     //应用详情
    /**
     * Host for the /v1/... endpoints that most getters join with; API_HOST4_TEST is used instead
     * in test mode.
     */
    public static final String API_HOST4 = "http://data.example";
    public static final String API_HOST4_TEST = "http://data-test.example";//测试服务器
    private static ApiServer mInstance;
    /**
     * Picks the test host in every getter that has a test variant; getAliTokenUrl does not consult
     * it.
     */
    private boolean isTest = false;
    /**
     * Sent as the Authorization header by serverParseAsyc; starts as an empty string.
     */
    private String sessionId = "";

    private ApiServer() {
        // Read once from preferences; later changes go only through changeTest, which does not
        // write back to preferences.
        isTest = (boolean) Local.getPref("isTest", false);
    }

    /**
     * Inserts at index 0, so the newest entry comes first, then posts a ResEvent so subscribers
     * can refresh. Any exception is printed and swallowed.
     */
    public static void addResMsg(String msg) {
        try {
            resList.add(0, msg);
            // With 30 entries, adding one makes 31; subList(0, 30) then keeps the new entry and
            // the 29 newest older ones and drops the oldest.
            if (resList.size() > 30) {
                resList = new ArrayList<>(resList.subList(0, 30));
            }
            EventBus.getDefault().post(new ResEvent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the single instance lazily with double-checked locking. The constructor is private,
     * so this is the only place an ApiServer is made.
     */
    public static ApiServer getInstance() {
        if (null == mInstance) {
            synchronized (ApiServer.class) {
                if (null == mInstance) {
                    mInstance = new ApiServer();
                }
            }
        }
        return mInstance;
    }

    /**
     * Affects every URL resolved after the call, since the getters read isTest each time; the
     * stored preference is left unchanged.
     */
    public void changeTest(boolean isTest2) {
        isTest = isTest2;
    }

    /**
     * Builds the common parameters most requests start from: the channel from HWInfoHelper, the
     * caller's key, a timestamp and a token derived from key and timestamp. Each call returns a
     * new map that callers extend with endpoint-specific fields.
     */
    public HashMap<String, Object> generateParams(String key) {
        HashMap<String, Object> paramMap = new HashMap<>();

        // Integer division of getTime() by 1000, so for example 12345 becomes 12.
        long ts = TimingHelper.getTime() / 1000;
        paramMap.put("canal", HWInfoHelper.getInstance().getChannel());//渠道
        paramMap.put("key", key);//标识符
        paramMap.put("ts", ts);//双方时间
        // The token input is key, underscore, ts; for key "dotvideo" and ts 12 that is
        // "dotvideo_12", passed with a fixed second argument to DH.encryptAesEcb.
        String token = DH.encryptAesEcb(key + "_" + ts, "KEY_PLACEHOLDER_");
        paramMap.put("token", token);
        return paramMap;
    }

    public String getASRUrl() {
        return isTest ? API_HOST4_TEST + API_ASR : API_HOST4 + API_ASR;
    }

    /**
     * Always the production API_HOST, whatever isTest says.
     */
    public String getAliTokenUrl() {
        return API_HOST + API_ALITOKEN;
    }

    public String getAppBind() {
        return isTest ? API_HOST4_TEST + API_VIDEO_SKIP_APP : API_HOST4 + API_VIDEO_SKIP_APP;
    }

    public String getAppDetail() {
        return isTest ? API_HOST4_TEST + API_App_Detail : API_HOST4 + API_App_Detail;
    }

    /**
     * Update and patch URLs use the URL_UNIFORM hosts rather than API_HOST4.
     */
    public String getAppUpdate() {
        return isTest ? URL_UNIFORM_TEST + API_APP_UPDATE : URL_UNIFORM + API_APP_UPDATE;
    }

    /**
     * Joins with API_HOST or API_HOST_TEST, as getParseUrl and getVideoUrl also do.
     */
    public String getAppUrl() {
        return isTest ? API_HOST_TEST + API_APP : API_HOST + API_APP;
    }

    public String getApplist() {
        return isTest ? API_HOST4_TEST + API_APP_LIST : API_HOST4 + API_APP_LIST;
    }

    public String getJoke() {
        return isTest ? API_HOST4_TEST + API_joke : API_HOST4 + API_joke;
    }

    public String getParseData() {
        return isTest ? API_HOST4_TEST + URL_GET_PARSE_DATA : API_HOST4 + URL_GET_PARSE_DATA;
    }

    public String getParseUrl() {
        return isTest ? API_HOST_TEST + API_PARSE : API_HOST + API_PARSE;
    }

    public String getRole() {
        return isTest ? API_HOST4_TEST + API_ROLE : API_HOST4 + API_ROLE;
    }

    public String getServerApiConfig() {
        return isTest ? API_HOST4_TEST + API_SERVER_API_CONFIG : API_HOST4 + API_SERVER_API_CONFIG;
    }

    public String getServerTime() {
        return isTest ? API_HOST4_TEST + API_SEVER_TIME : API_HOST4 + API_SEVER_TIME;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getStory() {
        return isTest ? API_HOST4_TEST + API_Story : API_HOST4 + API_Story;
    }

    public String getTvShow() {
        return isTest ? API_HOST4_TEST + API_TV_SHOW : API_HOST4 + API_TV_SHOW;
    }

    public String getUKEYUrl() {
        return isTest ? API_HOST4_TEST + API_UKEY : API_HOST4 + API_UKEY;
    }

    public String getUrlPatch() {
        return isTest ? URL_UNIFORM_TEST + URL_GET_PATCH : URL_UNIFORM + URL_GET_PATCH;
    }

    public String getVideoClazzList() {
        return isTest ? API_HOST4_TEST + API_VIDEO_CLAZZ_LIST : API_HOST4 + API_VIDEO_CLAZZ_LIST;
    }

    public String getVideoFilterByKey() {
        return isTest ? API_HOST4_TEST + API_VIDEO_FILTER_BY_KEY : API_HOST4 + API_VIDEO_FILTER_BY_KEY;
    }

    public String getVideoLabel() {
        return isTest ? API_HOST4_TEST + API_VIDEO_LABEL : API_HOST4 + API_VIDEO_LABEL;
    }

    public String getVideoList() {
        return isTest ? API_HOST4_TEST + API_V1_VIDEO : API_HOST4 + API_V1_VIDEO;
    }

    public String getVideoRecommend() {
        return isTest ? API_HOST4_TEST + API_VIDEO_APP_RECOMMEND : API_HOST4 + API_VIDEO_APP_RECOMMEND;
    }

    public String getVideoSearchUrl() {
        return isTest ? API_HOST4_TEST + API_VIDEO_SEARCH : API_HOST4 + API_VIDEO_SEARCH;
    }

    public String getVideoUrl() {
        return isTest ? API_HOST_TEST + API_VIDEO : API_HOST + API_VIDEO;
    }

    public String getVodAppUrl() {
        return isTest ? API_HOST4_TEST + API_VOD_APP : API_HOST4 + API_VOD_APP;
    }

    public String getVodVideoUrl() {
        return isTest ? API_HOST4_TEST + API_VOD_VIDEO : API_HOST4 + API_VOD_VIDEO;
    }

    public String getWeatherUrl() {
        return isTest ? API_HOST4_TEST + API_WEATHER : API_HOST4 + API_WEATHER;
    }

    public boolean isTest() {
        return isTest;
    }

    /**
     * Asynchronous page load for a keyword. The key is fixed to "dotvideo", the search text goes
     * in keyword, and the page size comes from VideoList.PAGE_SIZE. The callback gets the result
     * without the empty-list check that requestVideoList applies.
     */
    public void loadMoreVideoList(String keyWord, int page, ResultCallback callback) {
        HashMap<String, Object> params = generateParams("dotvideo");
        TvGetRequest request = new TvGetRequest() {
            @Override
            public String url() {
                return getVideoList();
            }
        };
        params.put("keyword", keyWord);
        params.put("page", page);
        params.put("pagesize", VideoList.PAGE_SIZE);
        request.setParams(params);
        request.setMaxTryTime(0);
        request.execute(VideoList.class, callback);
    }

    /**
     * Calls executeSync and returns its raw ResultData without unwrapping it. The city is sent as
     * the key.
     */
    public ResultData loadWeatherAsync(String city) {
        TvGetRequest request = new TvGetRequest() {
            @Override
            public String url() {
                // Goes through the singleton, which is this same object because getInstance is the
                // only creator.
                return getInstance().getWeatherUrl();
            }
        };
        HashMap<String, Object> params = generateParams(city);
        request.setMaxTryTime(0);
        request.setParams(params);
        return request.executeSync(Weather.class);
    }

    /**
     * itemId becomes the key; iconType and isDown are sent as is_url and is_down.
     */
    public void requestAppDeatail(String itemId, int iconType, int isDown, ResultCallback callback) {
        HashMap<String, Object> params = generateParams(itemId);
        params.put("is_url", iconType);
        params.put("is_down", isDown);
        TvGetRequest request = new TvGetRequest() {
            @Override
            public String url() {
                return getAppDetail();
            }
        };
        request.setParams(params);
        request.setMaxTryTime(0);
        request.execute(AppInfo.class, callback);
    }

    /**
     * Blocking variant that sends only the common parameters and returns null unless the payload
     * is an AppInfo.
     */
    public AppInfo requestAppDeatail2(String itemId) {
        HashMap<String, Object> params = generateParams(itemId);
        TvGetRequest request = new TvGetRequest() {
            @Override
            public String url() {
                return getAppDetail();
            }
        };
        request.setParams(params);
        request.setMaxTryTime(0);
        ResultData data = request.executeSync(AppInfo.class);
        AppInfo obj = null;
        if (null != data && null != data.getData() && data.getData() instanceof AppInfo) {
            obj = (AppInfo) data.getData();
        } else {
            obj = null;
        }
        return obj;
    }

    /**
     * Blocking fetch with total fixed at 30. It returns null on a failed call, on a payload of
     * another type, or on a list whose dataSize() is zero or less, so callers need only a null
     * check.
     */
    public AppList requestAppList(String keyword, int page) {
        HashMap<String, Object> params = generateParams(keyword);
        params.put("page", page);
        params.put("total", 30);
        TvGetRequest request = new TvGetRequest() {
            @Override
            public String url() {
                return getApplist();
            }
        };
        request.setParams(params);
        request.setMaxTryTime(0);
        ResultData data = request.executeSync(AppList.class);
        AppList obj = null;
        if (null != data && null != data.getData() && data.getData() instanceof AppList) {
            obj = (AppList) data.getData();
            if (obj.dataSize() <= 0) {
                obj = null;
            }
        } else {
            obj = null;
        }
        return obj;
    }

    /**
     * Callback form of the same query. It sets no maximum try time, so the request keeps its own
     * default, and an empty list is passed through instead of being turned into null.
     */
    public void requestAppList(String keyword, int page, ResultCallback callback) {
        HashMap<String, Object> params = generateParams(keyword);
        params.put("page", page);
        params.put("total", 30);
        TvGetRequest request = new TvGetRequest() {
            @Override
            public String url() {
                return getApplist();
            }
        };
        request.setParams(params);
        request.execute(AppList.class, callback);
    }

    /**
     * Uses the fixed key 笑话 with no extra fields and returns the Story, or null.
     */
    public Story requestJoke() {
        HashMap<String, Object> params = generateParams("笑话");
        TvGetRequest request = new TvGetRequest() {
            @Override
            public String url() {
                return getJoke();
            }
        };
        request.setParams(params);
        request.setMaxTryTime(0);
        Story obj = null;
        ResultData data = request.executeSync(Story.class);
        if (null != data && null != data.getData() && data.getData() instanceof Story) {
            obj = (Story) data.getData();
        } else {
            obj = null;
        }
        return obj;
    }

    /**
     * The name is the key itself; returns null unless a Role comes back.
     */
    public Role requestRole(String name) {
        HashMap<String, Object> params = generateParams(name);
        TvGetRequest request = new TvGetRequest() {
            @Override
            public String url() {
                return getRole();
            }
        };
        request.setParams(params);
        request.setMaxTryTime(0);
        Role obj = null;
        ResultData data = request.executeSync(Role.class);
        if (null != data && null != data.getData() && data.getData() instanceof Role) {
            obj = (Role) data.getData();
        } else {
            obj = null;
        }
        return obj;
    }

    /**
     * Unlike requestRole, the key is the fixed "story" and the name travels as keyword.
     */
    public Story requestStory(String name) {
        HashMap<String, Object> params = generateParams("story");
        TvGetRequest request = new TvGetRequest() {
            @Override
            public String url() {
                return getStory();
            }
        };
        params.put("keyword", name);
        request.setParams(params);
        request.setMaxTryTime(0);
        Story obj = null;
        ResultData data = request.executeSync(Story.class);
        if (null != data && null != data.getData() && data.getData() instanceof Story) {
            obj = (Story) data.getData();
        } else {
            obj = null;
        }
        return obj;
    }

    /**
     * Makes no request; the TvLive is built from area and day alone.
     */
    public TvLive requestTvShow(String area, int day) {
        return new TvLive(area, day);
    }

    /**
     * Blocking filter query that uses key as the key. label, year and area_name are added only
     * when the matching argument is non-empty, and TextUtils.isEmpty treats both null and "" as
     * empty. sort, page and pageSize are always sent.
     */
    public VideoFilterList requestVideoFilterByKey(String key, int sort, String clazz, String timeRange, String area, int page, int pageSize) {
        HashMap<String, Object> params = generateParams(key);
        if (!TextUtils.isEmpty(clazz)) {
            params.put("label", clazz);
        }
        if (!TextUtils.isEmpty(timeRange)) {
            params.put("year", timeRange);
        }
        if (!TextUtils.isEmpty(area)) {
            params.put("area_name", area);
        }
        params.put("sort", sort);
        params.put("page", page);
        params.put("pageSize", pageSize);
        TvGetRequest request = new TvGetRequest() {
            @Override
            public String url() {
                return getVideoFilterByKey();
            }
        };
        request.setParams(params);
        ResultData data = request.executeSync(VideoFilterList.class);
        VideoFilterList obj = null;
        if (null != data && null != data.getData() && data.getData() instanceof VideoFilterList) {
            obj = (VideoFilterList) data.getData();
        } else {
            obj = null;
        }
        return obj;
    }

    /**
     * Blocking counterpart of loadMoreVideoList with the same parameters. It logs the keyword and
     * returns null for failures, for wrong payload types and for lists with a dataSize() of zero
     * or less.
     */
    public VideoList requestVideoList(String keyWord, int page) {
        Log.i("test_voice", "需要识别数据:" + keyWord);
        HashMap<String, Object> params = generateParams("dotvideo");
        TvGetRequest request = new TvGetRequest() {
            @Override
            public String url() {
                // Calls the enclosing ApiServer's getter from inside the anonymous request.
                return ApiServer.this.getVideoList();
            }
        };
        params.put("keyword", keyWord);
        params.put("page", page);
        params.put("pagesize", VideoList.PAGE_SIZE);
        request.setParams(params);
        request.setMaxTryTime(0);
        ResultData data = request.executeSync(VideoList.class);
        VideoList obj = null;
        if (null != data && null != data.getData() && data.getData() instanceof VideoList) {
            obj = (VideoList) data.getData();
            if (obj.dataSize() <= 0) {
                obj = null;
            }
        } else {
            obj = null;
        }
        return obj;
    }

    /**
     * Synchronous POST of the recognized text to the parse endpoint, with sessionId as
     * Authorization. On failure it logs the status code and exception to the result log and
     * returns null.
     */
    public ResutInfo serverParseAsyc(String text) {
        TvPostRequest request = new TvPostRequest() {
            @Override
            public String url() {
                return getParseUrl();
            }
        };
        HashMap<String, Object> heads = new HashMap<>();
        heads.put("Authorization", sessionId);
        // The body holds only the text under data. generateParams is not used, so no channel, key,
        // ts or token fields are sent.
        HashMap<String, Object> params = new HashMap<>();
        params.put("data", text);
        request.setHeaders(heads);
        request.setMaxTryTime(0);
        request.setRequestBody(params);
        // The response is read as a plain String because it arrives encrypted and must be
        // decrypted before parsing.
        ResultData data = request.executeSync(String.class);
        ResutInfo result = null;

        if (null != data && data.getCode() == 200 && data.getData() != null) {
            // 服务器返回的数据是加密的，需先解密
            String reslult4FT = HttpRequestManager.decrypt(data.getData().toString());

            addResMsg("识别内容:" + text + "  识别结果:" + reslult4FT);
            // Gson maps the decrypted JSON onto ResutInfo, and setSrcData keeps the decrypted
            // string alongside the parsed fields.
            result = new Gson().fromJson(reslult4FT, ResutInfo.class);
            result.setSrcData(reslult4FT);
        } else {
            addResMsg("识别内容:" + text + "  状态码:" + data.getCode() + "  错误内容:" + data.getException());
        }
        return result;
    }

    /**
     * Asynchronous: key goes through generateParams, type is added, and the result reaches
     * resultCallback as a VideoSearchList.
     */
    public void videoSearchByKey(String key, String type, ResultCallback resultCallback) {
        TvGetRequest request = new TvGetRequest() {
            @Override
            public String url() {
                return getVideoSearchUrl();
            }
        };
        HashMap<String, Object> params = getInstance().generateParams(key);
        params.put("type", type);
        request.setParams(params);
        request.execute(VideoSearchList.class, resultCallback);
    }

    /**
     * dynamicPrivate is the key and platform is sent as version.
     */
    public void vodAppRequest(String dynamicPrivate, String platform, ResultCallback callback) {
        TvGetRequest request = new TvGetRequest() {
            @Override
            public String url() {
                return getVodAppUrl();
            }
        };
        HashMap<String, Object> params = generateParams(dynamicPrivate);
        params.put("version", platform);
        request.setParams(params);
        request.execute(VodAppData.class, callback);
    }

    /**
     * Builds its map directly, so none of the common fields are sent. The arguments map to fields
     * by position: packageName goes in type, category in label, and type in version.
     */
    public void vodVideoRequest(String packageName, String category, String type, ResultCallback callback) {
        TvGetRequest request = new TvGetRequest() {
            @Override
            public String url() {
                return getVodVideoUrl();
            }
        };
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", packageName);
        params.put("label", category);
        params.put("version", type);
        request.setParams(params);
        request.execute(VodVideoData.class, callback);
    }
}
