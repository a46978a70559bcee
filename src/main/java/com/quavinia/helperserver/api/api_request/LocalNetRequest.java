/*
 * Works out the device's public IP and location by trying three lookup sources in turn on a cached
 * thread-pool thread. The first usable answer is stored in NetInfoManager; if none works, null is
 * stored. Each source sits in its own try block, so an exception or an unusable reply falls
 * through to the next source, and a success returns at once.
 */
package com.quavinia.helperserver.api.api_request;

import android.text.TextUtils;

import com.quavinia.helperserver.AppLike;
import com.quavinia.helperserver.api.request.ResultData;
import com.quavinia.helperserver.api.request.TvGetRequest;
import com.quavinia.helperserver.manager.NetInfoManager;
import com.quavinia.helperserver.model.LocalNetInfo;
import com.quavinia.helperserver.util.HttpUtils;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

public class LocalNetRequest {
    public void start() {
        AppLike.getCacheThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The first source returns JSON with host as the IP and desc as a
                    // hyphen-separated description. For example, "A-B-C-D" gives country A, region
                    // B, city C, isp D.
                    String result = HttpUtils.doGet("http://g3.letv.com/r?format=1", null);
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        String ip = jsonObject.getString("host");
                        String desc = jsonObject.getString("desc");
                        String[] strArr = desc.split("-");
                        if (strArr != null && strArr.length == 4) {
                            String country = strArr[0];
                            // The province suffix character is removed from the region, so "X省" is
                            // stored as "X".
                            String region = strArr[1].replace("省", "");
                            String city = strArr[2];
                            String isp = strArr[3];
                            LocalNetInfo localNetInfo = new LocalNetInfo();
                            localNetInfo.setCountry(country);
                            localNetInfo.setArea("");
                            localNetInfo.setRegion(region);
                            localNetInfo.setCity(city);
                            localNetInfo.setIsp(isp);
                            localNetInfo.setIp(ip);
                            NetInfoManager.setNetInfo(localNetInfo);
                            return;
                        } else if (strArr != null && strArr.length == 3) {
                            String country = strArr[0];
                            String city = strArr[1];
                            String isp = strArr[2];
                            LocalNetInfo localNetInfo = new LocalNetInfo();
                            localNetInfo.setCountry(country);
                            localNetInfo.setArea("");
                            localNetInfo.setRegion("");
                            localNetInfo.setCity(city);
                            localNetInfo.setIsp(isp);
                            localNetInfo.setIp(ip);
                            NetInfoManager.setNetInfo(localNetInfo);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    String result = HttpUtils.doGet("http://ip.360.cn/IPShare/info", null);
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        String ip = jsonObject.getString("ip");
                        String location = jsonObject.getString("location");
                        // The second source gives a tab-separated location of combined
                        // province-plus-city and ISP. Only exactly two fields are accepted.
                        // Country is not provided here, so it is stored as empty.
                        String[] locations = location.split("\\t");
                        if (locations.length == 2) {
                            String province = locations[0];
                            String isp = locations[1];
                            // formatCity splits the combined string into region and city; see its
                            // rules below.
                            String[] provinceArr = formatCity(province);
                            String region = provinceArr[0];
                            String city = provinceArr[1];
                            LocalNetInfo localNetInfo = new LocalNetInfo();
                            localNetInfo.setCountry("");
                            localNetInfo.setArea("");
                            localNetInfo.setRegion(region);
                            localNetInfo.setCity(city);
                            localNetInfo.setIsp(isp);
                            localNetInfo.setIp(ip);
                            NetInfoManager.setNetInfo(localNetInfo);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // The third source is read as plain JSON into ResponseData. Decryption and
                    // common params are turned off, and only one attempt is allowed, so a failure
                    // here quickly reaches the null fallback.
                    TvGetRequest getRequest = new TvGetRequest() {
                        @Override
                        public String url() {
                            return "http://ip.taobao.com/service/getIpInfo.php?ip=myip";
                        }
                    };
                    HashMap<String, Object> feaders = new HashMap<>();
                    feaders.put("User-Agent", "Mozilla/5.0 (Windows NT 6.1; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/55.0.2883.87 Safari/537.36");
                    getRequest.setHeaders(feaders);
                    getRequest.setNeedDecrypt(false);
                    getRequest.setHasNeedCommonParam(false);
                    getRequest.setMaxTryTime(1);
                    ResultData resultData = getRequest.executeSync(ResponseData.class);
                    // The reply is accepted only with code 200 and a ResponseData body, whose data
                    // field already has the LocalNetInfo shape.
                    if (resultData != null && resultData.getCode() == 200 && resultData.getData() != null) {
                        if (resultData.getData() instanceof ResponseData) {
                            NetInfoManager.setNetInfo(((ResponseData) resultData.getData()).data);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached only when all three sources threw or returned unusable data.
                NetInfoManager.setNetInfo(null);
            }
        });
    }

    /**
     * Returns [region, city]. Two three-character provinces are matched explicitly; every other
     * value takes its first two characters as the region. For example, "黑龙江哈尔滨" gives "黑龙江","哈尔滨",
     * and "广东深圳" gives "广东","深圳". Empty or null input returns two nulls.
     */
    private String[] formatCity(String city) {
        String[] result = new String[2];
        if (!TextUtils.isEmpty(city)) {
            if (city.startsWith("黑龙江")) {
                String left = "黑龙江";
                String right = city.substring("黑龙江".length());
                result[0] = left;
                result[1] = right;
            } else if (city.startsWith("内蒙古")) {
                String left = "内蒙古";
                String right = city.substring("内蒙古".length());
                result[0] = left;
                result[1] = right;
            } else {
                String left = city.substring(0, 2);
                String right = city.substring(2);
                result[0] = left;
                result[1] = right;
            }
        }
        return result;
    }

    /**
     * Mirrors the third source's JSON: a code string and a data object deserialized straight into
     * LocalNetInfo, which run reads through the field directly.
     */
    class ResponseData implements Serializable {
        private String code;
        private LocalNetInfo data;

        @Override
        public String toString() {
            return "ResponseData{" +
                    "code='" + code + '\'' +
                    ", data=" + data +
                    '}';
        }
    }
}
