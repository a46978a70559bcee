/*
 * Pairs two beans describing one channel. ChannelInfoBean holds how it opens (an int openway, a
 * class name, an open string), its name and an app id. AppInfoBean holds the app's keyword, class,
 * package, url, name, int version code, icon and channel text. Channel extends Model and adds only
 * the two bean references, which stay null until set. All members are plain getters and setters
 * with no checks, so unset ints read as 0 and unset strings as null.
 */
package com.quavinia.helperserver.model;

public class Channel extends Model {

    private ChannelInfoBean channelInfo;
    private AppInfoBean appInfo;

    public ChannelInfoBean getChannelInfo() {
        return channelInfo;
    }

    public void setChannelInfo(ChannelInfoBean channelInfo) {
        this.channelInfo = channelInfo;
    }

    public AppInfoBean getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(AppInfoBean appInfo) {
        this.appInfo = appInfo;
    }

    /**
     * Static nested, so instances can be created without an enclosing Channel.
     */
    public static class ChannelInfoBean {

        private String id;
        /**
         * A raw int; no codes for it are defined here and no setter validates it.
         */
        private int openway;
        private String clsname;
        private String openstring;
        private String chlname;
        /**
         * Nothing in this class ties appid to AppInfoBean.id or any other field.
         */
        private String appid;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getOpenway() {
            return openway;
        }

        public void setOpenway(int openway) {
            this.openway = openway;
        }

        public String getClsname() {
            return clsname;
        }

        public void setClsname(String clsname) {
            this.clsname = clsname;
        }

        public String getOpenstring() {
            return openstring;
        }

        public void setOpenstring(String openstring) {
            this.openstring = openstring;
        }

        public String getChlname() {
            return chlname;
        }

        public void setChlname(String chlname) {
            this.chlname = chlname;
        }

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }
    }

    /**
     * Also static; it is independent of ChannelInfoBean apart from both being held by the same
     * Channel.
     */
    public static class AppInfoBean {

        private String appkeyword;
        private String appcls;
        private String id;
        private String apppackage;
        private String appurl;
        private String appname;
        /**
         * The only int field, reading 0 when never set; every other field is a String that stays
         * null until set.
         */
        private int appvercode;
        private String appicon;
        private String appchannl;

        public String getAppkeyword() {
            return appkeyword;
        }

        public void setAppkeyword(String appkeyword) {
            this.appkeyword = appkeyword;
        }

        public String getAppcls() {
            return appcls;
        }

        public void setAppcls(String appcls) {
            this.appcls = appcls;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getApppackage() {
            return apppackage;
        }

        public void setApppackage(String apppackage) {
            this.apppackage = apppackage;
        }

        public String getAppurl() {
            return appurl;
        }

        public void setAppurl(String appurl) {
            this.appurl = appurl;
        }

        public String getAppname() {
            return appname;
        }

        public void setAppname(String appname) {
            this.appname = appname;
        }

        public int getAppvercode() {
            return appvercode;
        }

        public void setAppvercode(int appvercode) {
            this.appvercode = appvercode;
        }

        public String getAppicon() {
            return appicon;
        }

        public void setAppicon(String appicon) {
            this.appicon = appicon;
        }

        public String getAppchannl() {
            return appchannl;
        }

        public void setAppchannl(String appchannl) {
            this.appchannl = appchannl;
        }
    }
}
