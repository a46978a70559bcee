/*
 * Sends analytics events to the Umeng MobclickAgent SDK. Each report method builds a fresh string
 * map of event fields and merges the shared common parameters into it. It then passes the map to
 * onEventValue with the current time in seconds as the event value, and logs the merged map
 * locally. init must run first, because it stores the context every report uses and fills the
 * common model, version, uuid and duuid entries; UkeyManager calls it each time the device key is
 * loaded or saved. Integer and boolean arguments are turned into display labels or strings before
 * sending.
 */
package com.quavinia.helperserver.manager;

import android.content.Context;

import com.quavinia.helperserver.util.HWInfoHelper;
import com.quavinia.helperserver.util.LogUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;

public class UmengReporter {

    /**
     * Stays null until init runs; every report method and reportError pass it to MobclickAgent.
     */
    public static Context appContext;
    /**
     * Filled by init and merged into every event map. Repeated init calls overwrite the same four
     * keys rather than adding new ones.
     */
    public static HashMap<String, String> commonParams = new HashMap<>();

    /**
     * Integer division drops the milliseconds, so 5999 ms becomes 5. The result is sent as each
     * event's numeric value.
     */
    public static int currentTimeSeconds() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    public static HashMap<String, String> withCommonParams(HashMap<String, String> map) {
        // A null map yields the shared commonParams object itself, not a copy. Otherwise putAll
        // runs after the caller's entries are in place, so a common key such as uuid or model
        // replaces an event value of the same name. The caller's map is changed in place and also
        // returned.
        if (map == null) {
            map = commonParams;
        } else {
            map.putAll(commonParams);
        }
        return map;
    }

    /**
     * 【app】应用首页
     * 事件ID：vlChangePage
     * @param inPage 翻到第几页
     */
    public static void reportChangePage(int inPage) {
        HashMap<String, String> params = new HashMap<>();
        // The page number becomes a string, so 3 is stored as "3", because every value in the
        // event map is a String.
        params.put("inPage", inPage + "");
        // withCommonParams fills params in place, so the logEvent call below prints the common
        // entries as well as inPage.
        MobclickAgent.onEventValue(appContext, "vlChangePage", withCommonParams(params), currentTimeSeconds());
        logEvent("vlChangePage", params);
    }

    /**
     * 【app】应用首页
     * 事件ID：vlChooseVideo
     * @param videoName 点击的视频的名称
     */
    public static void reportVlChooseVideo(String videoName) {
        // Each call builds its own map, so separate reports never share event fields; they share
        // only the static commonParams merged into them.
        HashMap<String, String> params = new HashMap<>();
        // A null videoName is stored as a null map value, because this method does not check its
        // arguments.
        params.put("videoName", videoName);
        MobclickAgent.onEventValue(appContext, "vlChooseVideo", withCommonParams(params), currentTimeSeconds());
        logEvent("vlChooseVideo", params);
    }

    /**
     * 【app】应用首页
     * 事件ID：alChooseApp
     * @param appName 点击的app名称
     */
    public static void reportAlChooseApp(String appName) {
        HashMap<String, String> params = new HashMap<>();
        params.put("appName", appName);
        // Follows the same send-then-log pattern as the other reports, with the clicked app name
        // as the only caller field.
        MobclickAgent.onEventValue(appContext, "alChooseApp", withCommonParams(params), currentTimeSeconds());
        logEvent("alChooseApp", params);
    }

    /**
     * 【app】应用详情页
     * 事件ID：adChooseMore
     * @param recommendName 推荐界面的名字（电视剧，综艺等）
     * @param appName 当前app的名字
     * @param chooseAppName 点击的app的名字
     */
    public static void reportAdChooseMore(String recommendName, String appName, String chooseAppName) {
        HashMap<String, String> params = new HashMap<>();
        params.put("recommendName", recommendName);
        params.put("appName", appName);
        params.put("chooseAppName", chooseAppName);
        // Sends three caller fields under adChooseMore. The map gains the four common entries
        // before logEvent prints it.
        MobclickAgent.onEventValue(appContext, "adChooseMore", withCommonParams(params), currentTimeSeconds());
        logEvent("adChooseMore", params);
    }

    /**
     * 【app】应用详情页
     * 事件ID：vdChooseMore
     * @param recommendName 推荐界面的名字(电视剧，综艺等)
     * @param videoName 当前视频的名字
     * @param chooseVideoName 点击的视频的名字
     */
    public static void reportVdChooseMore(String recommendName, String videoName, String chooseVideoName) {
        HashMap<String, String> params = new HashMap<>();
        params.put("recommendName", recommendName);
        params.put("videoName", videoName);
        params.put("chooseVideoName", chooseVideoName);
        // Video counterpart of reportAdChooseMore, with the same three-field shape but video names
        // in place of app names.
        MobclickAgent.onEventValue(appContext, "vdChooseMore", withCommonParams(params), currentTimeSeconds());
        logEvent("vdChooseMore", params);
    }

    /**
     * 【app】应用详情页
     * 事件ID：adOpenApp
     * @param appName 应用名称
     * @param appType 详情页：应用   播放页：视频
     */
    public static void reportAdOpenApp(String appName, String appType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("appName", appName);
        // appType is sent as given; unlike the install and download reports, no integer is mapped
        // to a label here.
        params.put("appType", appType);
        MobclickAgent.onEventValue(appContext, "adOpenApp", withCommonParams(params), currentTimeSeconds());
        logEvent("adOpenApp", params);
    }

    /**
     * 【app】应用详情页
     * 事件ID：vdOpenResume
     * @param videoName 视频名字
     */
    public static void reportVdOpenResume(String videoName) {
        HashMap<String, String> params = new HashMap<>();
        params.put("videoName", videoName);
        // Sends only videoName plus the common entries under the vdOpenResume ID.
        MobclickAgent.onEventValue(appContext, "vdOpenResume", withCommonParams(params), currentTimeSeconds());
        logEvent("vdOpenResume", params);
    }

    /**
     * 【app】应用详情页
     * 事件ID：appInstall
     * @param source 语义解析 应用详情页 视频详情页
     * @param intention 意图
     * @param appName 应用名称
     * @param packageName 包名
     * @param result 安装结果 成功 / 失败
     */
    public static void reportAppInstall(int source, final String intention, final String appName, final String packageName, boolean result) {
        HashMap<String, String> params = new HashMap<>();
        // This is the default source label. 1 maps to the semantic-parsing label and 2 to the
        // video-detail label, so any other value, such as 0 or 5, is reported as the app-detail
        // page.
        String sourceStr = "应用详情页";
        if (source == 1) {
            sourceStr = "语义解析";
        } else if (source == 2) {
            sourceStr = "视频详情页";
        }
        params.put("source", sourceStr);
        params.put("intention", intention);
        params.put("appName", appName);
        params.put("packageName", packageName);
        // The boolean becomes the success or failure label; true is sent as the success string.
        params.put("result", result ? "成功" : "失败");
        MobclickAgent.onEventValue(appContext, "appInstall", withCommonParams(params), currentTimeSeconds());
        logEvent("appInstall", params);
    }

    /**
     * 【app】应用详情页
     * 事件ID：appDownload
     * @param source 语义解析 应用详情页 视频详情页
     * @param intention 意图
     * @param appName 应用名称
     * @param packageName 包名
     * @param result 下载结果 成功 / 失败
     */
    public static void reportAppDownload(int source, final String intention, final String appName, final String packageName, boolean result) {
        HashMap<String, String> params = new HashMap<>();
        // Uses the same source mapping as reportAppInstall: 1 is semantic parsing, 2 is video
        // detail, and anything else is app detail.
        String sourceStr = "应用详情页";
        if (source == 1) {
            sourceStr = "语义解析";
        } else if (source == 2) {
            sourceStr = "视频详情页";
        }
        params.put("source", sourceStr);
        params.put("intention", intention);
        params.put("appName", appName);
        params.put("packageName", packageName);
        // Only the event ID differs from reportAppInstall; the result flag maps to the same
        // success and failure labels.
        params.put("result", result ? "成功" : "失败");
        MobclickAgent.onEventValue(appContext, "appDownload", withCommonParams(params), currentTimeSeconds());
        logEvent("appDownload", params);
    }

    /**
     * 【app】应用详情页
     * 事件ID：appSkip
     * @param source 语义解析 应用详情页 视频详情页
     * @param intention 意图
     * @param appName 应用名称
     * @param packageName 包名
     * @param skipView 跳转到的页面 应用、详情、播放页
     */
    public static void reportAppSkip(int source, final String intention, final String appName, final String packageName, int skipView) {
        HashMap<String, String> params = new HashMap<>();
        String sourceStr = "应用详情页";
        if (source == 1) {
            sourceStr = "语义解析";
        } else if (source == 2) {
            sourceStr = "视频详情页";
        }
        params.put("source", sourceStr);
        params.put("intention", intention);
        params.put("appName", appName);
        params.put("packageName", packageName);
        // 1 maps to the app label and 2 to the detail label. Every other value, including 0 or 3,
        // maps to the play-page label.
        String skipViewStr;
        if (skipView == 1) {
            skipViewStr = "应用";
        } else if (skipView == 2) {
            skipViewStr = "详情";
        } else {
            skipViewStr = "播放页";
        }
        params.put("skipView", skipViewStr);
        MobclickAgent.onEventValue(appContext, "appSkip", withCommonParams(params), currentTimeSeconds());
        logEvent("appSkip", params);
    }

    /**
     * 【app】应用详情页
     * 事件ID：vdSkipPlay
     * @param videoName 视频名称
     * @param appName 应用名称
     * @param packageName 包名
     * @param orderNumber 播放的第几集
     */
    public static void reportVdSkipPlay(String videoName, String appName, String packageName, int orderNumber) {
        HashMap<String, String> params = new HashMap<>();
        params.put("videoName", videoName);
        params.put("appName", appName);
        params.put("packageName", packageName);
        // orderNumber is converted to a string, so episode 12 is sent as "12".
        params.put("orderNumber", orderNumber + "");
        MobclickAgent.onEventValue(appContext, "vdSkipPlay", withCommonParams(params), currentTimeSeconds());
        logEvent("vdSkipPlay", params);
    }

    /**
     * 【app】应用详情页
     * 事件ID：enterAppList
     * @param voiceContent 语音内容
     * @param extractMessage 提取关键词
     * @param useTime 语音页面使用时间
     */
    public static void reportEnterAppList(String voiceContent, String extractMessage, long useTime) {
        HashMap<String, String> params = new HashMap<>();
        params.put("voiceContent", voiceContent);
        params.put("extractMessage", extractMessage);
        // useTime is sent as its decimal string, so 1500 becomes "1500", in whatever unit the
        // caller measured.
        params.put("useTime", useTime + "");
        MobclickAgent.onEventValue(appContext, "enterAppList", withCommonParams(params), currentTimeSeconds());
        logEvent("enterAppList", params);
    }

    /**
     * 【app】应用详情页
     * 事件ID：enterVideoList
     * @param voiceContent 语音内容
     * @param extractMessage 提取关键词
     * @param useTime 语音页面使用时间
     */
    public static void reportEnterVideoList(String voiceContent, String extractMessage, long useTime) {
        HashMap<String, String> params = new HashMap<>();
        params.put("voiceContent", voiceContent);
        params.put("extractMessage", extractMessage);
        // Has the same fields as reportEnterAppList; only the enterVideoList event ID tells the
        // two apart.
        params.put("useTime", useTime + "");
        MobclickAgent.onEventValue(appContext, "enterVideoList", withCommonParams(params), currentTimeSeconds());
        logEvent("enterVideoList", params);
    }

    /**
     * 【app】视频分类列表
     * 事件ID：enterVideoClassList
     * @param enterType 进入方式
     * @param voiceContent 语音内容
     * @param mainClassName 一级分类名称
     * @param secondClassName 二级分类名称
     */
    public static void reportEnterVideoClassList(String enterType, String voiceContent, String mainClassName, String secondClassName) {
        HashMap<String, String> params = new HashMap<>();
        params.put("enterType", enterType);
        params.put("voiceContent", voiceContent);
        params.put("mainClassName", mainClassName);
        params.put("secondClassName", secondClassName);
        // All four class-list fields pass through unchanged, so empty or null names reach the SDK
        // as given.
        MobclickAgent.onEventValue(appContext, "enterVideoClassList", withCommonParams(params), currentTimeSeconds());
        logEvent("enterVideoClassList", params);
    }

    /**
     * 【app】应用详情页
     * 事件ID：enterAppDetail
     * @param appName 应用名称
     * @param source 语音解析、手动点击
     * @param appType app、视频、专辑
     */
    public static void reportEnterAppDetail(String appName, String source, String appType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("appName", appName);
        params.put("source", source);
        params.put("appType", appType);
        // source and appType are free strings here, unlike reportAppInstall, where source is an
        // int mapped to a label.
        MobclickAgent.onEventValue(appContext, "enterAppDetail", withCommonParams(params), currentTimeSeconds());
        logEvent("enterAppDetail", params);
    }

    /**
     * 【app】应用详情页
     * 事件ID：enterVideoDetail
     * @param videoName 视频名称
     * @param source 语音解析、手动点击
     * @param videoType 视频、专辑
     * @param videoSign 视频来源
     * @param videoYear 年份
     * @param videoArea 地区
     */
    public static void reportEnterVideoDetail(String videoName, String source, String videoType, String videoSign, String videoYear, String videoArea) {
        HashMap<String, String> params = new HashMap<>();
        params.put("videoName", videoName);
        params.put("source", source);
        params.put("videoType", videoType);
        params.put("videoSign", videoSign);
        params.put("videoYear", videoYear);
        params.put("videoArea", videoArea);
        // Sends six caller fields unchanged, the most of any report in this class.
        MobclickAgent.onEventValue(appContext, "enterVideoDetail", withCommonParams(params), currentTimeSeconds());
        logEvent("enterVideoDetail", params);
    }

    /**
     * 【app】应用升级
     * 事件ID：enterUpdateDownload
     * @param newVersion 进入更新页面的版本
     * @param enterType 进入方式
     */
    public static void reportEnterUpdateDownload(String newVersion, String enterType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("newVersion", newVersion);
        params.put("enterType", enterType);
        // Both the version and the entry mode are sent as given; no version comparison happens
        // here.
        MobclickAgent.onEventValue(appContext, "enterUpdateDownload", withCommonParams(params), currentTimeSeconds());
        logEvent("enterUpdateDownload", params);
    }

    /**
     * 【app】应用升级
     * 事件ID：downloadResult
     * @param result 下载结果
     */
    public static void reportDownloadResult(String result) {
        HashMap<String, String> params = new HashMap<>();
        params.put("result", result);
        // result is a caller-supplied string, not a boolean mapped to a label as in
        // reportAppDownload.
        MobclickAgent.onEventValue(appContext, "downloadResult", withCommonParams(params), currentTimeSeconds());
        logEvent("downloadResult", params);
    }

    /**
     * 【app】应用升级
     * 事件ID：clickUpdateButton
     */
    public static void reportClickUpdateButton() {
        // The map starts empty, so after withCommonParams the event carries only the four common
        // entries.
        HashMap<String, String> params = new HashMap<>();
        MobclickAgent.onEventValue(appContext, "clickUpdateButton", withCommonParams(params), currentTimeSeconds());
        logEvent("clickUpdateButton", params);
    }

    /**
     * 【app】应用升级
     * 事件ID：enterUpdateDownFailed
     * @param newVersion 进入更新页面的版本
     */
    public static void reportEnterUpdateDownFailed(String newVersion) {
        HashMap<String, String> params = new HashMap<>();
        params.put("newVersion", newVersion);
        // Only newVersion is added before the common entries are merged.
        MobclickAgent.onEventValue(appContext, "enterUpdateDownFailed", withCommonParams(params), currentTimeSeconds());
        logEvent("enterUpdateDownFailed", params);
    }

    /**
     * 【app】接口版本请求升级
     * 事件ID：updateStatus
     * @param msg 升级描述
     */
    public static void reportUpdateStatus(String msg) {
        HashMap<String, String> params = new HashMap<>();
        params.put("msg", msg);
        // msg is forwarded unchanged and also appears in the local log line written by logEvent.
        MobclickAgent.onEventValue(appContext, "updateStatus", withCommonParams(params), currentTimeSeconds());
        logEvent("updateStatus", params);
    }

    /**
     * 【app】进入视频首页
     * 事件ID：enterMainClass
     * @param className 从哪个点进去
     */
    public static void reportEnterMainClass(String className) {
        HashMap<String, String> params = new HashMap<>();
        params.put("className", className);
        // className is the only caller field; the two second-class reports below reuse the same
        // key name.
        MobclickAgent.onEventValue(appContext, "enterMainClass", withCommonParams(params), currentTimeSeconds());
        logEvent("enterMainClass", params);
    }

    /**
     * 【app】进入视频页
     * 事件ID：enterSecondClass
     * @param className 从哪个点进去(语音、点击切换页)
     * @param mainClassName 电影、电视剧...
     */
    public static void reportEnterSecondClass(String className, String mainClassName) {
        HashMap<String, String> params = new HashMap<>();
        params.put("className", className);
        params.put("mainClassName", mainClassName);
        // Sends the entry point and the main class name as two separate fields.
        MobclickAgent.onEventValue(appContext, "enterSecondClass", withCommonParams(params), currentTimeSeconds());
        logEvent("enterSecondClass", params);
    }

    /**
     * 【app】视频视频页
     * 事件ID：showSecondClass
     * @param className 展示的是哪个点(1、2、3...)
     * @param mainClassName 电影、电视剧...
     * @param source 语音打开、点击打开
     */
    public static void reportShowSecondClass(String className, String mainClassName, String source) {
        HashMap<String, String> params = new HashMap<>();
        params.put("className", className);
        params.put("mainClassName", mainClassName);
        // source is a plain string here, whereas the install, download and skip reports take an
        // int and map it.
        params.put("source", source);
        MobclickAgent.onEventValue(appContext, "showSecondClass", withCommonParams(params), currentTimeSeconds());
        logEvent("showSecondClass", params);
    }

    /**
     * 【app】视频二级页
     * 事件ID：vclChooseVideo
     * @param videoName 视频名称
     * @param mainClassName 电影、电视剧...
     * @param secondClassName 1、2、3...
     */
    public static void reportVclChooseVideo(String videoName, String mainClassName, String secondClassName) {
        HashMap<String, String> params = new HashMap<>();
        params.put("videoName", videoName);
        params.put("mainClassName", mainClassName);
        params.put("secondClassName", secondClassName);
        params.put("source", mainClassName);
        MobclickAgent.onEventValue(appContext, "vclChooseVideo", withCommonParams(params), currentTimeSeconds());
        logEvent("vclChooseVideo", params);
    }

    /**
     * 【app】视频二级页
     * 事件ID：vclChangePage
     * @param inPage 跳转到第几页
     * @param mainClassName 电影、电视剧...
     * @param secondClassName 1、2、3...
     */
    public static void reportVclChangePage(String inPage, String mainClassName, String secondClassName) {
        HashMap<String, String> params = new HashMap<>();
        params.put("inPage", inPage);
        params.put("mainClassName", mainClassName);
        params.put("secondClassName", secondClassName);
        // inPage already arrives as a String, so unlike reportChangePage no conversion is done.
        MobclickAgent.onEventValue(appContext, "vclChangePage", withCommonParams(params), currentTimeSeconds());
        logEvent("vclChangePage", params);
    }

    /**
     * 【app】应用首页
     * 事件ID：enterUpdateView
     * @param newVersion 进入更新的版本
     */
    public static void reportEnterUpdateView(String newVersion) {
        HashMap<String, String> params = new HashMap<>();
        params.put("newVersion", newVersion);
        // Has the same shape as reportEnterUpdateDownFailed but uses the enterUpdateView ID.
        MobclickAgent.onEventValue(appContext, "enterUpdateView", withCommonParams(params), currentTimeSeconds());
        logEvent("enterUpdateView", params);
    }


    /**
     * 【app】语音页
     * 点击语音按钮
     */
    public static void reportClickVoiceBtn() {
        HashMap<String, String> params = new HashMap<>();
        // Like reportClickUpdateButton, this event carries no fields of its own beyond the common
        // entries.
        MobclickAgent.onEventValue(appContext, "clickVoiceBtn", withCommonParams(params), currentTimeSeconds());
        logEvent("clickVoiceBtn", params);
    }

    /**
     * 【app】语音页
     * 松开语音按钮
     * @param haveContent 语音结果是否有内容
     */
    public static void reportReleaseVoiceBtn(boolean haveContent) {
        HashMap<String, String> params = new HashMap<>();
        // true becomes the yes label and false the no label.
        params.put("haveContent", haveContent ? "是" : "否");
        MobclickAgent.onEventValue(appContext, "releaseVoiceBtn", withCommonParams(params), currentTimeSeconds());
        logEvent("releaseVoiceBtn", params);
    }

    /**
     * 【app】语音页
     * 语音结果解析
     * @param voiceContent 语音内容
     * @param analyticalResult 解析出来的结果  成功、失败
     * @param extractMessage 提取关键词
     * @param useTime 语音页面使用时间
     * @param intention 语音意图
     */
    public static void reportVoiceAnalyze(String voiceContent, boolean analyticalResult, String extractMessage, long useTime, String intention) {
        HashMap<String, String> params = new HashMap<>();
        params.put("voiceContent", voiceContent);
        // analyticalResult uses the same success and failure labels as the install and download
        // reports. useTime below is converted to its decimal string.
        params.put("analyticalResult", analyticalResult ? "成功" : "失败");
        params.put("extractMessage", extractMessage);
        params.put("useTime", useTime + "");
        params.put("intention", intention);
        MobclickAgent.onEventValue(appContext, "voiceAnalyze", withCommonParams(params), currentTimeSeconds());
        logEvent("voiceAnalyze", params);
    }

    /**
     * 【app】语音页
     * 搜索音乐
     * @param searchType 搜索类型 1：搜索歌手，其他：搜索名称
     * @param musicName 音乐名称
     * @param singerName 歌手名称
     */
    public static void reportSearchMusic(int searchType, String musicName, String singerName) {
        HashMap<String, String> params = new HashMap<>();
        params.put("searchType", searchType == 1 ? "搜索歌手" : "搜索名称");
        params.put("musicName", musicName);
        params.put("singerName", singerName);
        MobclickAgent.onEventValue(appContext, "searchMusic", withCommonParams(params), currentTimeSeconds());
        logEvent("searchMusic", params);

    }

    /**
     * 【app】语音页
     * 语音语料转化字符
     * @param transferResult 转化结果
     */
    public static void reportVoiceToText(String transferResult) {
        HashMap<String, String> params = new HashMap<>();
        params.put("transferResult", transferResult);
        // transferResult is forwarded as given, so an empty recognition result is sent as an empty
        // string.
        MobclickAgent.onEventValue(appContext, "voiceToText", withCommonParams(params), currentTimeSeconds());
        logEvent("voiceToText", params);
    }

    /**
     * 【app】语音页
     * 语音结果安装指定应用
     * @param appName 应用名称
     * @param packageName 上报为appType
     */
    public static void reportAdInstallApp(String appName, final String packageName) {
        HashMap<String, String> params = new HashMap<>();
        params.put("appName", appName);
        params.put("appType", packageName);
        MobclickAgent.onEventValue(appContext, "adInstallApp", withCommonParams(params), currentTimeSeconds());
        logEvent("adInstallApp", params);
    }

    /**
     * 【app】CC字幕
     * cc字幕事件
     * @param contentType 内容种类 故事、笑话
     */
    public static void reportOpenCaption(int contentType) {
        HashMap<String, String> params = new HashMap<>();
        // 1 becomes the story label; every other value, including 0 or 2, becomes the joke label.
        params.put("contentType", contentType == 1 ? "故事" : "笑话");
        MobclickAgent.onEventValue(appContext, "openCaption", withCommonParams(params), currentTimeSeconds());
        logEvent("openCaption", params);
    }

    /**
     * 【app】语音指令发送
     * 语音指令请求升级
     * @param action 更新  升级
     * @param uuid 机器唯一标识
     * @param interval 自上次更新的间隔
     * @param errorCode 接口状态码
     * @param newVersion 新版的版本
     */
    public static void reportVoiceUpdateRequest(String action, String uuid, String interval, String errorCode, String newVersion) {
        HashMap<String, String> params = new HashMap<>();
        // The argument names differ from the field names: action goes to updateAction, interval to
        // timeInterval and errorCode to resultCode.
        params.put("updateAction", action);
        params.put("uuid", uuid);
        params.put("timeInterval", interval);
        params.put("resultCode", errorCode);
        params.put("newVersion", newVersion);
        MobclickAgent.onEventValue(appContext, "voiceUpdateRequest", withCommonParams(params), currentTimeSeconds());
        logEvent("voiceUpdateRequest", params);
    }

    /**
     * Sends the text through MobclickAgent.reportError, with no common parameters and no local log
     * line.
     */
    public static void reportError(String error) {
        MobclickAgent.reportError(appContext, error);
    }

    /**
     * 接入友盟统计
     * @param context 上下文
     */
    public static void init(Context context) {
        // Stored first, so every later report passes this same context to MobclickAgent.
        appContext = context;
        // 设备类型 2：盒子
        UMConfigure.init(context, 2, "");
        // 关闭日志打印
        UMConfigure.setLogEnabled(false);
        // Uses the normal scenario type. The four common entries are then read from HWInfoHelper,
        // overwriting any values left by an earlier init.
        MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
        commonParams.put("model", HWInfoHelper.getInstance().getModel());
        commonParams.put("APP Version", HWInfoHelper.getInstance().getVersion());
        commonParams.put("uuid", HWInfoHelper.getInstance().getUUID());
        commonParams.put("duuid", HWInfoHelper.getInstance().getDUUID());
    }

    /**
     * 打印上报的事件及参数
     * @param eventName 事件ID
     * @param params 事件参数
     */
    private static void logEvent(String eventName, HashMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // The output looks like "vlChangePage: [inPage:3] [model:...]", with one bracket per
        // entry. HashMap gives no fixed order, so the brackets may appear in any order.
        sb.append(eventName).append(":");
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                sb.append(" [").append(key).append(":").append(value).append("]");
            }
        }
        // Writes the line at info level under the UMHelper tag, after the SDK call has already
        // been made.
        LogUtil.i("UMHelper", sb.toString());
    }
}
