/*
 * Keeps a millisecond offset between server and device clocks and applies it to all time reads and
 * formatting. requestServerTime fetches the server time asynchronously and sets the offset on
 * success; until then, or after a failure, getTime returns the device time. Day numbers come from
 * local-time epoch days.
 */
package com.quavinia.helperserver.util;

import com.quavinia.helperserver.api.ApiServer;
import com.quavinia.helperserver.api.request.ResultCallback;
import com.quavinia.helperserver.api.request.TvGetRequest;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * 时间工具：getTime() 为与服务器同步后的当前时间（毫秒），同步前等于本机时间。
 */
public class TimingHelper {

    /**
     * 服务器时间与本机时间之差（毫秒）
     */
    private static volatile long offset = 0;

    public static long getTime() {
        // For example, a device reading of 1,000,000 and an offset of 500 give 1,000,500.
        return System.currentTimeMillis() + offset;
    }

    /**
     * 请求服务器时间并记录与本机的时间差。回复（解密后）为 {"time": 服务器毫秒时间}。
     */
    public static void requestServerTime() {
        TvGetRequest request = new TvGetRequest() {
            @Override
            public String url() {
                return ApiServer.getInstance().getServerTime();
            }
        };
        // The request carries the API's generated parameters built from the device channel.
        request.setParams(ApiServer.getInstance().generateParams(HWInfoHelper.getInstance().getChannel()));
        request.execute(String.class, new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    long serverTime = new JSONObject(data.toString()).getLong("time");
                    // For example, a server time of 1,000,500 and a device time of 1,000,000 give
                    // an offset of 500. Network delay is not subtracted.
                    offset = serverTime - System.currentTimeMillis();
                    LogUtil.i("TimingHelper", "时间同步成功, 相差:" + offset);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.i("TimingHelper", "时间同步失败:" + code + " " + msg);
            }
        });
    }

    public static String timeFormat(String pattern, long time) {
        // A new formatter is made on each call, so callers on different threads never share one.
        return new SimpleDateFormat(pattern).format(time);
    }

    public static String getTimeFormat() {
        return timeFormat("yyyy-MM-dd HH:mm:ss", getTime());
    }

    public static String getCurYear() {
        return timeFormat("yyyy", getTime());
    }

    /**
     * 本地时区下的天序号（自 1970-01-01 起），两天之差即相隔天数
     */
    public static int getDate(long time) {
        // The zone offset is added before dividing. In UTC+8, time 57,600,000 (00:00 local on
        // 1970-01-02) becomes 86,400,000, which gives day 1 rather than day 0.
        return (int) ((time + TimeZone.getDefault().getOffset(time)) / (24 * 60 * 60 * 1000L));
    }

    public static int getCurrentDate() {
        return getDate(getTime());
    }

    /**
     * 今天是星期几，如 "星期三"
     */
    public static String getWeek() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getTime());
        return DateUtil.getWeek(calendar.get(Calendar.DAY_OF_WEEK));
    }
}
