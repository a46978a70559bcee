/*
 * Wraps three storage routes behind static methods: a key-value cache reached through g and set up
 * in init with a FileStorage, a SharedPreferences file named "config" for simple settings, and
 * serialized files on the SD cache path whose names are the MD5 of their key. init must run first,
 * because until it assigns mSharedPreferences, getPref returns its default and savePref does
 * nothing. Several methods catch and print exceptions and then fall back to null, false or the
 * default instead of throwing. FileStorage keeps its files under a directory chosen on first use,
 * preferring the SD cache path and falling back to the app's data file path.
 */
package com.quavinia.helperserver.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.a.a.g;
import com.a.a.n;
import com.a.a.r;

import java.io.File;

/**
 * 操作缓存、sharedpreference 的工具类
 */
public class Local
{
    // 默认的sharedpreference
    private static SharedPreferences mSharedPreferences;

    /** 清除所有的缓存文件 */
    public static void clearAllCache()
    {
        // Nothing is caught here or in clearCache, unlike get, hasCache and save, so any exception
        // reaches the caller.
        g.a();
    }

    /**
     * 删除某个缓存文件
     * @param key 缓存key
     */
    public static void clearCache(String key)
    {
        g.b(key);
    }

    /** 获取缓存文件内容 */
    @Nullable
    public static <T> T get(String key)
    {
        try
        {
            // A missing key and a thrown exception both give null, so callers cannot tell them
            // apart. The cast to T is unchecked, so a wrong T only fails where the caller uses the
            // value.
            if(g.c(key))
                return g.a(key);

        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }

        return null;
    }

    /**
     * 从sdcard中获取数据
     */
    public static Object getDataFromSDCard(Context context, String key)
    {
        Object obj = null;
        // A null context or an empty or null key returns null before any path or hash work is
        // done.
        if (TextUtils.isEmpty(key) || context == null)
        {
            return obj;
        }
        try
        {
            String sdPath = FileUtil.getSDCachePath(context);
            // The file name is the lowercase hex MD5 of the key, so every key maps to a
            // 32-character name. saveDataFromSDCard builds the same path, which is what lets this
            // method read back its files. A hashing failure throws a RuntimeException, and the
            // catch below turns it into a null result.
            String fileName = MD5Util.getMD5String(key);
            if (TextUtils.isEmpty(sdPath) || TextUtils.isEmpty(fileName))
            {
                return obj;
            }
            File file = new File(sdPath, fileName);
            obj = SerializeUtil.loadObject(file.getAbsolutePath());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return obj;
    }

    /** 使用sharedpreference这边可以只储存部分数据 */
    @Nullable
    public static Object getPref(String key, Object defValue)
    {
        Object obj = defValue;
        if(mSharedPreferences != null)
        {
            // The runtime type of defValue picks the getter: getPref("k", 0) reads an int and
            // getPref("k", "") reads a String. A default of any other type, or null, matches no
            // branch and comes back unchanged. If the stored entry has a different type,
            // SharedPreferences throws ClassCastException, and nothing here catches it.
            if(defValue instanceof Integer)
                obj = mSharedPreferences.getInt(key, (Integer) defValue);
            else if(defValue instanceof String)
                obj = mSharedPreferences.getString(key, (String) defValue);
            else if(defValue instanceof Boolean)
                obj = mSharedPreferences.getBoolean(key, (Boolean) defValue);
            else if(defValue instanceof Long)
                obj = mSharedPreferences.getLong(key, (Long) defValue);
            else if(defValue instanceof Float)
                obj = mSharedPreferences.getFloat(key, (Float) defValue);
        }
        return obj;
    }

    /**
     * 检测是否有缓存
     * @param key 缓存key
     * @return true 有缓存，false没有缓存
     */
    public static boolean hasCache(String key)
    {
        // Stays false when the check throws, so a failing cache reads as "no cache".
        boolean bResult = false;
        try
        {
            bResult = g.c(key);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return bResult;
    }

    /**
     * 初始化操作缓存配置
     */
    public static void init(Context context)
    {
        try
        {
            // If this chain throws, the catch skips the next line, so mSharedPreferences stays
            // null and the pref methods keep their do-nothing fallback. Error is caught as well as
            // Exception, so nothing thrown during setup leaves init.
            g.a(context).a(new n()).a(new FileStorage(context)).g();

            // MODE_PRIVATE keeps the "config" file to this app. getPref and savePref share this
            // single instance.
            mSharedPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        catch (Error e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 保存数据
     * @param key 缓存key
     * @param value 缓存内容
     */
    public static void save(String key, Object value)
    {
        try
        {
            // Failures are only printed, so the caller gets no sign that the value was not stored.
            g.a(key, value);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 保存到sdcard
     * @return 是否保存成功
     */
    public static boolean saveDataFromSDCard(Context context, String key, Object value)
    {
        boolean flag = false;
        // A null context or an empty key returns false without touching storage.
        if (TextUtils.isEmpty(key) || context == null)
        {
            return flag;
        }
        try
        {
            String sdPath = FileUtil.getSDCachePath(context);
            String fileName = MD5Util.getMD5String(key);
            if (TextUtils.isEmpty(sdPath) || TextUtils.isEmpty(fileName))
            {
                return flag;
            }
            File file = new File(sdPath, fileName);
            SerializeUtil.saveObject(file.getAbsolutePath(), value);
            // The flag becomes true once saveObject returns without throwing; its own return value
            // is not looked at.
            flag = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return flag;
    }

    /**
     * 使用sharedpreference这边可以只储存部分数据
     * @param value 目前只支持部分类型，如需要其他的，可以增加
     */
    public static void savePref(String key, Object value)
    {
        if(mSharedPreferences != null)
        {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            // A value that is not one of these five types leaves the editor empty, and the empty
            // edit is still applied.
            if(value instanceof Integer)
                editor.putInt(key, (Integer) value);
            else if(value instanceof String)
                editor.putString(key, (String) value);
            else if(value instanceof Boolean)
                editor.putBoolean(key, (Boolean) value);
            else if(value instanceof Long)
                editor.putLong(key, (Long) value);
            else if(value instanceof Float)
                editor.putFloat(key, (Float) value);

            editor.apply();
            editor.commit();
        }
    }


    /**
     * 文件操作器
     * 用来储存缓存相关数据
     */
    private static class FileStorage implements r
    {
        private Context mContext;
        /**
         * Empty until createFilePath or deleteAll resolves it. After that it stays fixed for the
         * life of this object, even if the SD path changes.
         */
        private String cacheDir;

        public FileStorage(Context context)
        {
            super();
            mContext = context;
        }


        /**
         * 生成缓存文件路径
         * @param fileName 文件名
         * @return 文件路径
         */
        private String createFilePath(String fileName)
        {
            String filePath = "";

            // 判断缓存目录
            if(TextUtils.isEmpty(cacheDir))
            {
                // The SD cache path is tried first, then the data file path, and the first
                // non-empty one is kept. If both are empty, cacheDir stays empty and the lookup
                // repeats on the next call.
                String sdPath = FileUtil.getSDCachePath(mContext);
                if(!TextUtils.isEmpty(sdPath))
                    cacheDir = sdPath;
                else
                {
                    String dataPath = FileUtil.getDataFilePath(mContext);
                    if(!TextUtils.isEmpty(dataPath))
                        cacheDir = dataPath;
                }
            }

            // Unlike the SD-card helpers in Local, the key is used directly as the file name, with
            // no MD5 step.
            if(!TextUtils.isEmpty(cacheDir))
                filePath = FileUtil.createFileByPath(mContext, cacheDir, fileName);
            else
                filePath = FileUtil.createDataCacheFile(mContext, fileName);

            return filePath;
        }

        private File getFile(String key)
        {
            String filePath = createFilePath(key);
            return new File(filePath);
        }

        /**
         * 判断是否存在制定key
         */
        @Override
        public boolean contains(String key)
        {
            File file = getFile(key);
            // A key counts as present only for an existing regular file that is also writable, so
            // a read-only file reports false.
            if (!file.exists() || !file.isFile() || !file.canWrite())
            {
                return false;
            }
            return true;
        }

        public long count()
        {
            return 0;
        }

        @Override
        public boolean delete(String key)
        {
            boolean flag = false;

            String filePath = createFilePath(key);
            File file = new File(filePath);
            // Returns false when the file does not exist or cannot be removed.
            flag = file.delete();

            return flag;
        }

        @Override
        public boolean deleteAll()
        {
            boolean flag = true;
            // The cache directory is resolved the same way createFilePath does, so the directory
            // cleared is the one where files are stored.
            if(TextUtils.isEmpty(cacheDir))
            {
                String sdPath = FileUtil.getSDCachePath(mContext);
                if(!TextUtils.isEmpty(sdPath))
                    cacheDir = sdPath;
                else
                {
                    String dataPath = FileUtil.getDataFilePath(mContext);
                    if(!TextUtils.isEmpty(dataPath))
                        cacheDir = dataPath;
                }
            }
            if(!TextUtils.isEmpty(cacheDir))
            {
                File dirFile = new File(cacheDir);
                flag = FileUtil.deleteDir(dirFile);
            }
            else
            {
                // Used only when neither the SD nor the data path could be resolved, which mirrors
                // the createDataCacheFile fallback in createFilePath.
                File dirFile = FileUtil.getDataCache(mContext);
                flag = FileUtil.deleteDir(dirFile);
            }
            return flag;
        }

        /**
         * 获取文件数据
         */
        @Override
        public <T> T get(String key)
        {
            T value = null;
            String filePath = createFilePath(key);
            // The value comes back as the String that put wrote, whatever T the caller asks for; a
            // missing or unreadable file gives null.
            String object = (String) SerializeUtil.loadObject(filePath);
            if (object == null)
            {
                return value;
            }
            value = (T) object;

            return value;
        }

        /**
         * 存储文件数据
         */
        @Override
        public <T> boolean put(String key, T data)
        {
            boolean flag = false;
            String filePath = createFilePath(key);
            // Data is stored as its String.valueOf form, so Integer 5 becomes "5" and null becomes
            // "null"; the original type is not kept.
            flag = SerializeUtil.saveObject(filePath, String.valueOf(data));

            return flag;
        }

        /**
         * 清除已经失效的数据
         */
        private class FileClearTask implements Runnable
        {

            @Override
            public void run()
            {
                try
                {
                    // Only the data cache directory is swept, not the cacheDir chosen above.
                    File dir = FileUtil.getDataCache(mContext);
                    if (dir == null || !dir.exists() || dir.isFile())
                    {
                        return;
                    }
                    long currTime = System.currentTimeMillis();
                    // If listFiles returns null, the resulting exception is caught and printed
                    // below.
                    for (File file : dir.listFiles())
                    {
                        // 7*24*60*60*1000 = 604,800,000 ms, which is seven days and fits in an
                        // int. A file last modified exactly seven days ago is deleted too.
                        if (currTime - file.lastModified() >= 7 * 24 * 60 * 60 * 1000)
                        {
                            file.delete();
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

        }
    }
}
