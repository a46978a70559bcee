/*
 * Mutable holder for one app or link entry. It keeps launch data (type, name, package, icon, url,
 * uri), an origin code in reportFrom, and further string ids plus Music and TvInstruction
 * references. The constructor fills six fields and the rest stay null until set. copyApp builds a
 * new entry from those six values with reportFrom forced to FROM_VOICE_TRANSLATE, and toString
 * prints every field.
 */
package com.quavinia.helperserver.model;

public class AppData {
    /**
     * The TYPE_, FROM_ and SKIP_IN_ groups reuse the values 1 to 3, so a bare int does not show
     * which group it came from. Nothing in this class checks type or reportFrom against them.
     */
    public static final int TYPE_SKIP_APP = 1;
    public static final int TYPE_SKIP_URI = 2;

    public static final int FROM_VOICE_TRANSLATE = 1;
    public static final int FROM_VIDEO_DETAIL = 2;
    public static final int FROM_APP_DETAIL = 3;

    /**
     * No code in this class refers to the SKIP_IN_ values.
     */
    public static final int SKIP_IN_APP = 1;
    public static final int SKIP_IN_DETAIL = 2;
    public static final int SKIP_IN_VIDEO = 3;

    private int reportFrom;
    private String searchKey;
    private int type;
    private String name;
    private String pkg;
    private String icon;
    private String url;
    private String uri;
    private String vid;
    private String appType;
    private Music music;
    private TvInstruction tvInstruction;
    private String chnId;
    private String qipuId;
    private String qipuId2;

    public AppData(int reportFrom, int type, String name, String pkg, String icon, String url) {
        this.reportFrom = reportFrom;
        this.type = type;
        this.name = name;
        this.pkg = pkg;
        this.icon = icon;
        this.url = url;
    }

    /**
     * Copies only type, name, pkg, icon and url, sharing the same String references. searchKey,
     * uri, vid, appType, music, tvInstruction, chnId and both qipu ids are left null. reportFrom
     * becomes 1 whatever the source had, and app must be non-null.
     */
    public static AppData copyApp(AppData app) {
        return new AppData(FROM_VOICE_TRANSLATE, app.getType(), app.getName(), app.getPkg(), app.getIcon(), app.getUrl());
    }

    public String getAppType() {
        return appType;
    }

    public String getChnId() {
        return chnId;
    }

    public String getIcon() {
        return icon;
    }

    public Music getMusic() {
        return music;
    }

    public String getName() {
        return name;
    }

    public String getPkg() {
        return pkg;
    }

    public String getQipuId() {
        return qipuId;
    }

    public String getQipuId2() {
        return qipuId2;
    }

    public int getReportFrom() {
        return reportFrom;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public TvInstruction getTvInstruction() {
        return tvInstruction;
    }

    public int getType() {
        return type;
    }

    public String getUri() {
        return uri;
    }

    public String getUrl() {
        return url;
    }

    public String getVid() {
        return vid;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setChnId(String chnId) {
        this.chnId = chnId;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setMusic(Music music) {
        this.music = music;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setQipuId(String qipuId) {
        this.qipuId = qipuId;
    }

    public void setQipuId2(String qipuId2) {
        this.qipuId2 = qipuId2;
    }

    public void setReportFrom(int reportFrom) {
        this.reportFrom = reportFrom;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public void setTvInstruction(TvInstruction tvInstruction) {
        this.tvInstruction = tvInstruction;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes, so a null shows as 'null'; music and tvInstruction
        // use their own toString.
        return "AppData{" +
                "reportFrom=" + reportFrom +
                ", searchKey='" + searchKey + '\'' +
                ", type=" + type +
                ", name='" + name + '\'' +
                ", pkg='" + pkg + '\'' +
                ", icon='" + icon + '\'' +
                ", url='" + url + '\'' +
                ", uri='" + uri + '\'' +
                ", vid='" + vid + '\'' +
                ", appType='" + appType + '\'' +
                ", music=" + music +
                ", tvInstruction=" + tvInstruction +
                ", chnId='" + chnId + '\'' +
                ", qipuId='" + qipuId + '\'' +
                ", qipuId2='" + qipuId2 + '\'' +
                '}';
    }
}
