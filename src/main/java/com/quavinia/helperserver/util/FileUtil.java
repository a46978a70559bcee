/*
 * Builds storage paths for the app: a helpserver_dir folder on external storage, and data,
 * data/download and cache folders under the app's internal files and cache directories. The
 * create*File methods only compose a path, joining a chosen directory with the name
 * MD5Util.getMD5String returns for the file name; they do not create the file. The other helpers
 * create, check, read, write, copy and delete files, and chmodFileAuth runs chmod on a directory
 * as an external process. Failures are mostly printed and turned into "", false, null or -1 rather
 * than thrown.
 */
package com.quavinia.helperserver.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;

public class FileUtil {
    private static final String TAG = "FileUtil";
    private static final String DIR_NAME = "helpserver_dir";

    /**
     * Returns "" when context is null or the external storage state is not "mounted"; otherwise
     * makes sure helpserver_dir exists under the external storage root and returns its absolute
     * path.
     */
    public static String getSDCachePath(Context context) {
        if (context != null && "mounted".equals(Environment.getExternalStorageState())) {
            try {
                File sdFile = Environment.getExternalStorageDirectory();
                File targrtFile = new File(sdFile, "helpserver_dir");
                if (!targrtFile.exists() || !targrtFile.isDirectory()) {
                    // The mkdirs result is not checked, so the path is returned even when the
                    // folder could not be created.
                    targrtFile.mkdirs();
                }

                return targrtFile.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Prefers the external folder and falls back to the internal download folder when
     * getSDCachePath gives "". The chosen folder gets chmod 755 before the path is built; an empty
     * fileName returns "" without touching storage.
     */
    public static String createDownloadFile(Context context, String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        } else {
            String fileMD5Name = MD5Util.getMD5String(fileName);
            String dirPath = getSDCachePath(context);
            if (TextUtils.isEmpty(dirPath)) {
                dirPath = getDownloadPath(context);
            }

            chmodFileAuth(new File(dirPath));
            String filePath = dirPath + File.separator + fileMD5Name;
            return filePath;
        }
    }

    /**
     * Same naming as createDownloadFile, but the hashed name is joined to targetPath as given,
     * with no check, creation or chmod of that folder; context is not used.
     */
    public static String createFileByPath(Context context, String targetPath, String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        } else {
            String fileMD5Name = MD5Util.getMD5String(fileName);
            String dirPath = targetPath;
            String filePath = dirPath + File.separator + fileMD5Name;
            return filePath;
        }
    }

    /**
     * Places the hashed name inside filesDir/data, which getDataFilePath creates if missing.
     */
    public static String createDataFile(Context context, String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        } else {
            String fileMD5Name = MD5Util.getMD5String(fileName);
            String dirPath = getDataFilePath(context);
            String filePath = dirPath + File.separator + fileMD5Name;
            return filePath;
        }
    }

    /**
     * Places the hashed name inside cacheDir/data, which getDataCachePath creates if missing.
     */
    public static String createDataCacheFile(Context context, String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        } else {
            String fileMD5Name = MD5Util.getMD5String(fileName);
            String dirPath = getDataCachePath(context);
            String filePath = dirPath + File.separator + fileMD5Name;
            return filePath;
        }
    }

    /**
     * Returns cacheDir/data as a File, or null for a null context. mkdir makes only the last
     * level, which is enough because cacheDir itself exists; a failed mkdir is not reported.
     */
    public static File getDataCache(Context context) {
        if (context == null) {
            return null;
        } else {
            File file = context.getCacheDir();
            String dataPath = file.getAbsolutePath() + File.separator + "data";
            File dataFile = new File(dataPath);
            if (!dataFile.exists() || !dataFile.isDirectory()) {
                dataFile.mkdir();
            }
            return dataFile;
        }
    }

    /**
     * String counterpart of getDataCache: the same folder as an absolute path, or "" for a null
     * context.
     */
    public static String getDataCachePath(Context context) {
        if (context == null) {
            return "";
        } else {
            File file = context.getCacheDir();
            String dataPath = file.getAbsolutePath() + File.separator + "data";
            File dataFile = new File(dataPath);
            if (!dataFile.exists() || !dataFile.isDirectory()) {
                dataFile.mkdir();
            }

            return dataFile.getAbsolutePath();
        }
    }

    /**
     * Returns filesDir/data as a File, creating that single level when missing; a null context
     * gives null.
     */
    public static File getDataFile(Context context) {
        if (context == null) {
            return null;
        } else {
            File file = context.getFilesDir();
            String dataPath = file.getAbsolutePath() + File.separator + "data";
            File dataFile = new File(dataPath);
            if (!dataFile.exists() || !dataFile.isDirectory()) {
                dataFile.mkdir();
            }

            return dataFile;
        }
    }

    /**
     * Returns filesDir/data as an absolute path, or "" for a null context. chmodFileAuth runs on
     * every call, before the folder is created if missing.
     */
    public static String getDataFilePath(Context context) {
        if (context == null) {
            return "";
        } else {
            String dataPath = context.getFilesDir().getAbsolutePath() + File.separator + "data";
            File dataFile = new File(dataPath);
            chmodFileAuth(dataFile);
            if (!dataFile.exists() || !dataFile.isDirectory()) {
                dataFile.mkdir();
            }

            return dataFile.getAbsolutePath();
        }
    }

    /**
     * Builds filesDir/data/download. getDataFilePath runs first so the parent exists when
     * createDirectory makes the one download level. Returns "" if that folder cannot be made,
     * otherwise chmods it and returns the path.
     */
    public static String getDownloadPath(Context context) {
        if (context == null) {
            return "";
        } else {
            String downloadPath = getDataFilePath(context) + File.separator + "download";
            if (!createDirectory(downloadPath)) {
                return "";
            }
            chmodFileAuth(new File(downloadPath));
            return downloadPath;
        }
    }

    public static String getCachePath(Context context) {
        if (context == null) {
            return "";
        } else {
            File file = context.getCacheDir();
            return file.getAbsolutePath();
        }
    }

    /**
     * Returns true when path already names a regular file; otherwise the createNewFile result, and
     * false for an empty path or when creation throws, as with a missing parent folder.
     */
    public static boolean createFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        } else {
            boolean result = true;
            File targrtFile = new File(path);
            if (!targrtFile.exists() || !targrtFile.isFile()) {
                try {
                    result = targrtFile.createNewFile();
                } catch (Exception e) {
                    result = false;
                    e.printStackTrace();
                }
            }

            return result;
        }
    }

    public static boolean dirExist(String path) {
        boolean result = false;
        if (!TextUtils.isEmpty(path)) {
            File targrtFile = new File(path);
            if (targrtFile.exists() && targrtFile.isDirectory()) {
                result = true;
            }

            return result;
        } else {
            return result;
        }
    }

    /**
     * True when path is already a directory or mkdir succeeds. mkdir makes one level only, so a
     * missing parent or an existing regular file at path gives false; an empty path gives false.
     */
    public static boolean createDirectory(String path) {
        boolean result = false;
        if (TextUtils.isEmpty(path)) {
            return result;
        } else {
            File targrtFile = new File(path);
            if (targrtFile.exists() && targrtFile.isDirectory()) {
                result = targrtFile.exists() && targrtFile.isDirectory();
            } else {
                result = targrtFile.mkdir();
            }

            return result;
        }
    }

    /**
     * True only for an existing non-directory file. With an empty md5 existence is enough;
     * otherwise the hash from MD5Util.getFileMD5String must equal md5 ignoring case, so "AB12"
     * matches "ab12".
     */
    public static boolean fileExist(String filePath, String md5) {
        boolean result = false;
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists() && !file.isDirectory()) {
                if (TextUtils.isEmpty(md5)) {
                    result = true;
                } else {
                    String fileMD5 = MD5Util.getFileMD5String(file);
                    if (fileMD5.equalsIgnoreCase(md5)) {
                        result = true;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Reads the whole file as UTF-8 and appends "\n" after every line, so a file holding "a" with
     * no final newline returns "a\n". Any exception is printed and whatever was read so far is
     * returned, "" if opening fails.
     */
    public static String readFileStr(String filePath) {
        StringBuilder data = new StringBuilder();
        BufferedReader br = null;
        try {
            InputStreamReader isr = new InputStreamReader(new FileInputStream(filePath), "utf-8");
            br = new BufferedReader(isr);
            String mimeTypeLine = null;
            while ((mimeTypeLine = br.readLine()) != null) {
                data.append(mimeTypeLine).append("\n");
            }
            br.close();
            isr.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes again for the case where reading threw; closing an already closed
            // BufferedReader has no effect.
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return data.toString();
    }

    /**
     * Deletes depth-first, children before the folder itself. A null dir counts as success. The
     * first failed child stops the walk and returns false, and deletions already done stay done.
     */
    public static boolean deleteDir(File dir) {
        if (dir == null) {
            return true;
        } else {
            if (dir.isDirectory()) {
                String[] children = dir.list();

                for(int i = 0; i < children.length; ++i) {
                    boolean success = deleteDir(new File(dir, children[i]));
                    if (!success) {
                        return false;
                    }
                }
            }

            return dir.delete();
        }
    }

    /**
     * Writes value to filePath, appending when isAppend is true and replacing the contents
     * otherwise; a missing file is created. Errors are printed, not reported to the caller.
     */
    public static void stringIntoFile(String filePath,
                                      String value, boolean isAppend) {
        FileWriter fileWriter = null;
        try {
            fileWriter = new FileWriter(filePath, isAppend);
            fileWriter.flush();
            fileWriter.write(value);
            fileWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean deleteFile(String filePath) {
        // An empty path reports true without touching the disk; otherwise the result of
        // File.delete, which is false for a non-empty directory.
        return TextUtils.isEmpty(filePath) ? true : (new File(filePath)).delete();
    }

    /**
     * Copies fromFile to toFile and returns 0 on success or -1 on any exception.
     */
    public static int copySdcardFile(String fromFile, String toFile) {
        FileInputStream fosfrom = null;
        FileOutputStream fosto = null;
        try {
            fosfrom = new FileInputStream(fromFile);
            fosto = new FileOutputStream(toFile);
            // The whole source is gathered in memory before a single write, so memory use grows
            // with the file size.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = fosfrom.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            fosto.write(baos.toByteArray());
            baos.close();
            fosto.close();
            fosfrom.close();
            return 0;
        } catch (Exception e) {
            return -1;
        } finally {
            // Closes both streams again for the error path; after a successful copy this second
            // close has no effect.
            try {
                if (fosto != null) {
                    fosto.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (fosfrom != null) {
                    fosfrom.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the command chmod -R 755 followed by the absolute path and runs it as a separate
     * process; exceptions, such as a failure to start it, are printed.
     */
    public static void chmodFileAuth(File file) {
        try {
            String command = "chmod -R 755 " + file.getAbsolutePath();
            Runtime runtime = Runtime.getRuntime();
            // The process is waited for and then released; its exit status is never read.
            Process process = runtime.exec(command);
            try {
                process.waitFor();
            } finally {
                process.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when context, name and toPath are given and toPath does not exist yet. Searches
     * the app's lib folder under /data/data for an entry named exactly name and copies it with
     * copySdcardFile, whose result is ignored.
     */
    public static void copySo(Context context, String name, String toPath) {
        if (context != null && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(toPath) && !new File(toPath).exists())
        {
            String dataPath = "/data/data/" + context.getPackageName() + "/lib";
            File libFile = new File(dataPath);
            if (libFile.exists()) {
                File[] libFiles = libFile.listFiles();
                if (libFiles.length != 0) {
                    for (File file : libFiles) {
                        if (file.getName().equals(name))
                            copySdcardFile(file.getAbsolutePath(), toPath);
                    }
                }
            }
        }
    }
}
