/*
 * Keeps an append-only error log in a file named tv_exception inside the app's data cache
 * directory, reached through a shared instance created on first use. Every write finds the file
 * through getExceptionPath, which creates the file when it is absent. writeException gathers
 * messages in memory and appends them in batches. checkFile deletes the file once it grows past
 * MAX_FILE_SIZE; the constructor runs it, and so do writeException when it flushes and
 * writeExceptionImmediately. writeExceptionStop appends whatever is still buffered, so pending
 * messages are kept only if it is called.
 */
package com.quavinia.helperserver.util;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quavinia.helperserver.AppLike;

import java.io.File;

/**
 * 错误日志信息的存储工具类
 */
public class LogCatcher
{
    /**
     * volatile lets the double-checked locking in getInstance hand out a fully built object
     * without locking on every call.
     */
    private static volatile LogCatcher mInstance;

    private final String FILE_EXCEPTION = "tv_exception";

    // 文件最大值
    private final long MAX_FILE_SIZE = 1024 * 1024 * 1024;

    // 已积累的消息条数
    private int markTime = 0;


    // 关键消息内容
    private String keyMsgStr = "";

    /**
     * This is public, so code can create instances other than the shared one. Each has its own
     * buffer, but all of them write the same file.
     */
    public LogCatcher()
    {
        super();
        checkFile();
    }

    @Nullable
    private String getExceptionPath(String fileName)
    {
        // Stays "" when the file is missing and cannot be created; every caller checks for this
        // with isEmpty before writing or reading.
        String filePath = "";
        File dataDir = FileUtil.getDataCache(AppLike.getContext());
        File file = new File(dataDir, fileName);
        if(file.exists() && file.isFile())
            filePath = file.getAbsolutePath();
        else
        {
            try
            {
                file.createNewFile();
                filePath = file.getAbsolutePath();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return filePath;
    }

    public static LogCatcher getInstance()
    {
        if(mInstance == null)
        {
            synchronized (LogCatcher.class)
            {
                if(mInstance == null)
                    mInstance = new LogCatcher();
            }
        }
        return mInstance;
    }

    public void checkFile()
    {
        String filePath = getExceptionPath(FILE_EXCEPTION);

        if(!TextUtils.isEmpty(filePath))
        {
            File file = new File(filePath);
            long fileSize = file.length();
            // The limit is 1024*1024*1024 = 1,073,741,824 bytes, and only a strictly larger file
            // is cleared. The next getExceptionPath call then recreates the file empty.
            if(fileSize > MAX_FILE_SIZE)
                clearException(FILE_EXCEPTION);
        }
    }

    /** 清除本地exception内容 */
    public void clearException(String fileName)
    {
        try
        {
            String filePath = getExceptionPath(fileName);
            if(!TextUtils.isEmpty(filePath))
                FileUtil.deleteFile(filePath);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public String readException()
    {
        // Returns "" if the file cannot be found, created or read.
        String content = "";
        try
        {
            String filePath = getExceptionPath(FILE_EXCEPTION);
            if(!TextUtils.isEmpty(filePath))
                content = FileUtil.readFileStr(filePath);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }



        return content;
    }

    /** 确保异常信息完整性,同步写入 */
    public void writeError(String str)
    {
        // Null or empty text writes nothing. This path does not use the batching buffer and does
        // not check the file size.
        if(!TextUtils.isEmpty(str))
        {
            try
            {
                String filePath = getExceptionPath(FILE_EXCEPTION);
                if(!TextUtils.isEmpty(filePath))
                {
                    StringBuilder strb = new StringBuilder();
                    // Each entry is a dashed timestamp line, then a device line with model,
                    // Android version and app version, then the text followed by blank lines.
                    strb.append("-----------").append(TimingHelper.getTimeFormat()).append("-----------").append("\n");
                    strb.append("型号:").append(HWInfoHelper.getInstance().getModel()).append("       ").append("android 版本:").append(HWInfoHelper.getInstance().getSystemVersion()).append("       ")
                            .append("app 版本:").append(HWInfoHelper.getInstance().getVersion()).append("\n");
                    strb.append(str).append("\n").append("\n").append("\n");
                    FileUtil.stringIntoFile(filePath, strb.toString(), true);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /** 写入异常信息 */
    public void writeException(String str)
    {

        // The first ten calls only buffer their text. The eleventh call finds markTime at 10 and
        // appends the ten buffered lines plus its own, so the file is written once every eleven
        // messages.
        if(markTime < 10)
        {
            keyMsgStr += (TimingHelper.getTimeFormat() + "   " + str + "\n");
            markTime++;
        }
        else
        {
            String filePath = getExceptionPath(FILE_EXCEPTION);
            if(!TextUtils.isEmpty(filePath))
            {
                try
                {
                    FileUtil.stringIntoFile(filePath, keyMsgStr + TimingHelper.getTimeFormat() + "   " + str + "\n", true);
                    // The buffer is reset only after a successful append. If the append throws,
                    // the buffer and count stay, later calls retry the flush, and the message of
                    // the failed call is lost.
                    keyMsgStr = "";
                    markTime = 0;
                    checkFile();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

    }

    /** 立刻写入 */
    public void writeExceptionImmediately(String str)
    {
        String filePath = getExceptionPath(FILE_EXCEPTION);
        if(!TextUtils.isEmpty(filePath))
        {
            try
            {
                FileUtil.stringIntoFile(filePath, str, true);
                checkFile();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /** 终止写入 */
    public void writeExceptionStop()
    {
        String filePath = getExceptionPath(FILE_EXCEPTION);
        if(!TextUtils.isEmpty(filePath))
        {
            try
            {
                // The buffer is appended even when it is empty, and unlike the other writers the
                // size is not checked afterwards.
                FileUtil.stringIntoFile(filePath, keyMsgStr, true);
                keyMsgStr = "";
                markTime = 0;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
