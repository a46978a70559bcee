/*
 * Sends debug, info and error messages to android.util.Log behind a static on/off switch,
 * splitting long text into pieces of at most LOG_MAXLENGTH characters. init sets the switch from
 * the "log_cache" entry in Local's cache when that entry exists, and otherwise from the app's
 * version code. open turns logging on and saves it under the same key, which init reads first.
 */
package com.quavinia.helperserver.util;

import android.text.TextUtils;
import android.util.Log;

public class LogUtil
{

    /**
     * Logging stays off until init or open sets this.
     */
    private static boolean isCanLog = false;

    private static int LOG_MAXLENGTH = 2000;


    public static void d(String tag, String msg)
    {
        if(isCanLog)
            log(2, tag, msg);
    }

    public static void e(String tag, String msg)
    {
        if(isCanLog)
            log(3, tag, msg);
    }

    public static void i(String tag, String msg)
    {
        if(isCanLog)
            log(1, tag, msg);
    }

    /** 初始化 */
    public static void init()
    {
        try
        {
            // The fallback uses the last two digits of the version code: 1203 gives 3 and turns
            // logging on, while 1200 gives 0 and leaves it off. A missing or non-Boolean cached
            // value throws, and the catch then sets false.
            if (Local.hasCache("log_cache"))
                isCanLog = (Boolean) Local.get("log_cache");
            else
                isCanLog = HWInfoHelper.getInstance().getVersionCode() % 100 > 0;
        }catch (Exception e)
        {
            e.printStackTrace();
            isCanLog = false;
        }
    }

    /** type: 1 info, 2 debug, 3 error; 长消息分段输出 */
    public static void log(int type, String tag, String msg)
    {
        try
        {
            if(TextUtils.isEmpty(msg))
                return;

            int strLength = msg.length();
            int start = 0;
            int max = LOG_MAXLENGTH;
            // For a 4500-character message, pass 0 logs characters 0–2000 under tag+"0", pass 1
            // logs 2000–4000 under tag+"1", and pass 2 logs the last 500 under the plain tag. Text
            // beyond 100 full pieces is not logged. A type other than 1, 2 or 3 logs nothing.
            for(int i=0; i<100; i++)
            {
                if(strLength > max)
                {
                    if(type == 1)
                        Log.i(tag + i, msg.substring(start, max));
                    else if(type == 2)
                        Log.d(tag + i, msg.substring(start, max));
                    else if(type == 3)
                        Log.e(tag + i, msg.substring(start, max));
                    start = max;
                    max = max + LOG_MAXLENGTH;
                }
                else
                {
                    if(type == 1)
                        Log.i(tag, msg.substring(start, strLength));
                    else if(type == 2)
                        Log.d(tag, msg.substring(start, strLength));
                    else if(type == 3)
                        Log.e(tag, msg.substring(start, strLength));
                    break;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /** 打开log日志 */
    public static void open()
    {
        isCanLog = true;
        Local.save("log_cache", isCanLog);
    }

}
