/*
 * Holds one app record that can be filled from JSON by Gson, built by hand for a voice-translate
 * entry, or copied. Field names match the JSON keys, except pkg, which reads the key packname. The
 * numeric flags is_down and is_url drive getDownloadUrl, which picks between in_url and out_url or
 * returns a message text. Because the class extends Model, each record also carries the shared
 * request fields such as keyword, speakStr and errorCode.
 */
package com.quavinia.helperserver.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.quavinia.helperserver.util.TimingHelper;

import java.util.List;

public class AppInfo extends Model {

    public final static int SKIP_IN_APP = 1;
    public final static int SKIP_IN_DETAIL = 2;
    public final static int SKIP_IN_VIDEO = 3;

    /**
     * These FROM_* codes are values for reportFrom; the four-argument constructor sets
     * FROM_VOICE_TRANSLATE.
     */
    public final static int FROM_VOICE_TRANSLATE = 1;
    public final static int FROM_VIDEO_DETAIL = 2;
    public static final int FROM_APP_DETAIL = 3;

    public static String APP_ACTION_SEARCH = "search";
    public static String APP_ACTION_OPEN = "open";
    public static String APP_ACTION_UNINSTALL = "uninstall";

    /**
     * These are values for type; the four-argument constructor sets TYPE_SKIP_APP.
     */
    public static final int TYPE_SKIP_APP = 1;
    public static final int TYPE_SKIP_URI = 2;

    private String way;
    private int id;
    private String name;
    private String md5_name;
    private String icon;
    private String canal;
    private String app_canal;
    /**
     * Declared as Object, so it keeps whatever value was assigned, and toString prints it through
     * that object's own toString.
     */
    private Object version;
    /**
     * Selects the link in getDownloadUrl: 1 returns in_url, 2 returns out_url, and any other value
     * tries out_url and then in_url.
     */
    private int is_url;
    private int is_back;
    /**
     * Only the value 2 means downloadable, both in isDownload and in getDownloadUrl.
     */
    private int is_down;
    private int is_movie;
    private int is_lock;
    /**
     * Stored in seconds, because getAddtimeStr multiplies it by 1000 before formatting it as
     * milliseconds.
     */
    private long addtime;
    private long s_time;
    private String app_id;
    private String version_name;
    private String version_number;
    private String appsize;
    private String md5;
    /**
     * Read through getUrl; there is no getter named after this field.
     */
    private String out_url;
    private String in_url;
    private String remarks;
    private String vid;
    private String link_data;

    private String uri;
    private String summary;//简介
    private List<String> piclist;
    private String upinfo;
    private String xtzdyq;
    private int reportFrom;
    private String searchKey;//对应的搜索名称
    private int type;
    /**
     * Gson fills this field from the JSON key packname rather than from a key named pkg.
     */
    @SerializedName("packname")
    private String pkg;
    private String appType;
    private Music music;

    private TvLive tvLive;

    private String chnId;
    private String label;
    private String qipuId;
    private String qipuId2;

    /**
     * Leaves every other field at its default (null or 0) but marks the entry as coming from voice
     * translate and as an app jump, so reportFrom is 1 and type is 1.
     */
    public AppInfo(String name, String pkg, String icon, String out_url) {
        this.name = name;
        this.pkg = pkg;
        this.icon = icon;
        this.out_url = out_url;
        reportFrom = FROM_VOICE_TRANSLATE;
        type = TYPE_SKIP_APP;
    }

    /**
     * Leaves every field at null or 0, so reportFrom and type hold 0, which matches none of the
     * FROM_* or TYPE_* codes until something sets them.
     */
    public AppInfo() {

    }


    /**
     * Takes 27 values in a fixed order that copyNewObj depends on; reportFrom, searchKey, uri,
     * vid, music, tvLive and the id fields are not among them and stay at their defaults.
     */
    public AppInfo(String way, int id, String name, String md5_name, String icon, String canal, String app_canal, Object version, int is_url, int is_back, int is_down, int is_movie, int is_lock, long addtime, long s_time, String app_id, String version_name, String version_number, String appsize, String md5, String out_url, String in_url, String remarks, String pkg, int type, String appType, String label) {
        this.way = way;
        this.id = id;
        this.name = name;
        this.md5_name = md5_name;
        this.icon = icon;
        this.canal = canal;
        this.app_canal = app_canal;
        this.version = version;
        this.is_url = is_url;
        this.is_back = is_back;
        this.is_down = is_down;
        this.is_movie = is_movie;
        this.is_lock = is_lock;
        this.addtime = addtime;
        this.s_time = s_time;
        this.app_id = app_id;
        this.version_name = version_name;
        this.version_number = version_number;
        this.appsize = appsize;
        this.md5 = md5;
        this.out_url = out_url;
        this.in_url = in_url;
        this.remarks = remarks;
        this.pkg = pkg;
        this.type = type;
        this.appType = appType;
        this.label = label;
    }

    /**
     * Builds a shallow copy through the full constructor, so only those 27 fields carry over. For
     * example, a record with searchKey set and reportFrom 1 gives a copy whose searchKey is null
     * and whose reportFrom is 0; version and the strings are shared references.
     */
    public AppInfo copyNewObj() {
        return new AppInfo(way, id, name, md5_name, icon, canal, app_canal, version, is_url, is_back, is_down, is_movie,
                is_lock, addtime, s_time, app_id, version_name, version_number, appsize, md5, out_url, in_url, remarks,
                pkg, type, appType, label);
    }

    public String getWay() {
        return way;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMd5_name() {
        return md5_name;
    }

    public String getIcon() {
        return icon;
    }

    public String getCanal() {
        return canal;
    }

    public String getApp_canal() {
        return app_canal;
    }

    public Object getVersion() {
        return version;
    }

    public int getIs_url() {
        return is_url;
    }

    public int getIs_back() {
        return is_back;
    }

    public int getIs_down() {
        return is_down;
    }

    public int getIs_movie() {
        return is_movie;
    }

    public int getIs_lock() {
        return is_lock;
    }

    public long getAddtime() {
        return addtime;
    }

    /**
     * Converts seconds to milliseconds before formatting. For example, an addtime of 86400 is
     * passed to TimingHelper as 86400000 and is formatted with the pattern yyyy-MM-dd.
     */
    public String getAddtimeStr() {
        String addtimeStr = TimingHelper.timeFormat("yyyy-MM-dd", addtime * 1000);
        return addtimeStr;
    }

    public long getS_time() {
        return s_time;
    }

    public String getApp_id() {
        return app_id;
    }

    public String getVersion_name() {
        return version_name;
    }

    public String getVersion_number() {
        return version_number;
    }

    public String getAppsize() {
        return appsize;
    }

    public String getMd5() {
        return md5;
    }

    public String getIn_url() {
        return in_url;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setWay(String way) {
        this.way = way;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMd5_name(String md5_name) {
        this.md5_name = md5_name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setCanal(String canal) {
        this.canal = canal;
    }

    public void setApp_canal(String app_canal) {
        this.app_canal = app_canal;
    }

    public void setVersion(Object version) {
        this.version = version;
    }

    public void setIs_url(int is_url) {
        this.is_url = is_url;
    }

    public void setIs_back(int is_back) {
        this.is_back = is_back;
    }

    public void setIs_down(int is_down) {
        this.is_down = is_down;
    }

    public void setIs_movie(int is_movie) {
        this.is_movie = is_movie;
    }

    public void setIs_lock(int is_lock) {
        this.is_lock = is_lock;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public void setS_time(long s_time) {
        this.s_time = s_time;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    public void setVersion_number(String version_number) {
        this.version_number = version_number;
    }

    public void setAppsize(String appsize) {
        this.appsize = appsize;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setOut_url(String out_url) {
        this.out_url = out_url;
    }

    public void setIn_url(String in_url) {
        this.in_url = in_url;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * Returns out_url only, whatever is_url says; use getDownloadUrl when the flag matters.
     */
    public String getUrl() {
        return out_url;
    }

    public void setLink_data(String link_data) {
        this.link_data = link_data;
    }

    public String getLink_data() {
        return link_data;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    /**
     * Returns either a URL or a readable message, so callers cannot tell the two apart by type.
     * For example, is_down 2 with is_url 0, an empty out_url and in_url "a" returns "a". With
     * is_url 1 it returns in_url even when that field is null or empty. Any is_down other than 2
     * returns the not-supported text first.
     */
    public String getDownloadUrl() {
        if (is_down != 2) {
            return "暂不支持下载";
        }

        if (is_url == 1) {
            return in_url;
        }

        if (is_url == 2) {
            return out_url;
        }

        if (!TextUtils.isEmpty(out_url)) {
            return out_url;
        }

        if (!TextUtils.isEmpty(in_url)) {
            return in_url;
        }

        return "没有下载链接";
    }

    /**
     * Uses the same is_down == 2 test as the first check in getDownloadUrl, so it is true exactly
     * when that method does not return the not-supported text.
     */
    public boolean isDownload() {
        return is_down == 2;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getUpinfo() {
        return upinfo;
    }

    public void setUpinfo(String upinfo) {
        this.upinfo = upinfo;
    }

    public String getXtzdyq() {
        return xtzdyq;
    }

    public void setXtzdyq(String xtzdyq) {
        this.xtzdyq = xtzdyq;
    }

    public int getReportFrom() {
        return reportFrom;
    }

    public void setReportFrom(int reportFrom) {
        this.reportFrom = reportFrom;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public List<String> getPiclist() {
        return piclist;
    }

    public void setPiclist(List<String> piclist) {
        this.piclist = piclist;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public Music getMusic() {
        return music;
    }

    public void setMusic(Music music) {
        this.music = music;
    }

    public TvLive getTvLive() {
        return tvLive;
    }

    public void setTvLive(TvLive tvLive) {
        this.tvLive = tvLive;
    }

    public String getChnId() {
        return chnId;
    }

    public void setChnId(String chnId) {
        this.chnId = chnId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getQipuId() {
        return qipuId;
    }

    public void setQipuId(String qipuId) {
        this.qipuId = qipuId;
    }

    public String getQipuId2() {
        return qipuId2;
    }

    public void setQipuId2(String qipuId2) {
        this.qipuId2 = qipuId2;
    }

    /**
     * Prints most fields but leaves out summary, piclist, upinfo, xtzdyq, label and the inherited
     * Model fields; tvLive appears under the key tvlive.
     */
    @Override
    public String toString() {
        return "AppInfo{" +
                "way='" + way + '\'' +
                ", id=" + id +
                ", name='" + name + '\'' +
                ", md5_name='" + md5_name + '\'' +
                ", icon='" + icon + '\'' +
                ", canal='" + canal + '\'' +
                ", app_canal='" + app_canal + '\'' +
                ", version=" + version +
                ", is_url=" + is_url +
                ", is_back=" + is_back +
                ", is_down=" + is_down +
                ", is_movie=" + is_movie +
                ", is_lock=" + is_lock +
                ", addtime=" + addtime +
                ", s_time=" + s_time +
                ", app_id=" + app_id +
                ", version_name='" + version_name + '\'' +
                ", version_number='" + version_number + '\'' +
                ", appsize='" + appsize + '\'' +
                ", md5='" + md5 + '\'' +
                ", out_url='" + out_url + '\'' +
                ", in_url='" + in_url + '\'' +
                ", remarks='" + remarks + '\'' +
                ", vid='" + vid + '\'' +
                ", link_data='" + link_data + '\'' +
                ", uri='" + uri + '\'' +
                ", reportFrom=" + reportFrom +
                ", searchKey='" + searchKey + '\'' +
                ", type=" + type +
                ", pkg='" + pkg + '\'' +
                ", appType='" + appType + '\'' +
                ", music=" + music +
                ", tvlive=" + tvLive +
                ", chnId='" + chnId + '\'' +
                ", qipuId='" + qipuId + '\'' +
                ", qipuId2='" + qipuId2 + '\'' +
                '}';
    }
}
