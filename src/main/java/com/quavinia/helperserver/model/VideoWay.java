/*
 * Describes one way to play a video. Its type is compared with an app's way in
 * VideoInfo.getAppList, and the nested SkipData, read from the JSON key "list", carries the ids
 * and links copied onto the matched app. The flat getters read through to SkipData so that callers
 * need not check for it first.
 */
package com.quavinia.helperserver.model;

import com.google.gson.annotations.SerializedName;

public class VideoWay {
    private String type;
    @SerializedName("list")
    private SkipData skipData;

    /**
     * Each flat getter returns "" when skipData is missing. When skipData is present, the getter
     * passes through whatever SkipData holds, which may be null.
     */
    public String getChnId() {
       return skipData == null? "" : skipData.getChnId();
    }

    public String getLink_data() {
       return skipData == null? "" : skipData.getLink_data();
    }

    public String getQipuId() {
       return skipData == null? "" : skipData.getQipuId();
    }

    public String getQipuId2() {
       return skipData == null? "" : skipData.getQipuId2();
    }

    public SkipData getSkipData() {
        return skipData;
    }

    public String getType() {
        return type;
    }

    public String getUri() {
       return skipData == null? "" : skipData.getUri();
    }

    public String getVid() {
       return skipData == null? "" : skipData.getVid();
    }

    public void setSkipData(SkipData skipData) {
        this.skipData = skipData;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * SkipData does not override toString, so its part prints in the default Object form rather
     * than as its fields.
     */
    @Override
    public String toString() {
        return "VideoWay{" +
                "type='" + type + '\'' +
                ", skipData=" + skipData +
                '}';
    }

    /**
     * Holds the playback fields copied into AppInfo. Under Gson, each field stays null when its
     * key is absent from the JSON.
     */
    public static class SkipData {
        private String chnId;
        private String link_data;
        private String qipuId;
        private String qipuId2;
        private String uri;
        private String vid;

        public String getChnId() {
            return chnId;
        }

        public String getLink_data() {
            return link_data;
        }

        public String getQipuId() {
            return qipuId;
        }

        public String getQipuId2() {
            return qipuId2;
        }

        public String getUri() {
            return uri;
        }

        public String getVid() {
            return vid;
        }

        public void setChnId(String chnId) {
            this.chnId = chnId;
        }

        public void setLink_data(String link_data) {
            this.link_data = link_data;
        }

        public void setQipuId(String qipuId) {
            this.qipuId = qipuId;
        }

        public void setQipuId2(String qipuId2) {
            this.qipuId2 = qipuId2;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }

        public void setVid(String vid) {
            this.vid = vid;
        }
    }
}
