/*
 * Puts /system/lib/<package name> at the front of the app class loader's native library search
 * path, using reflection on BaseDexClassLoader's pathList.
 */
package com.alibaba.tv.ispeech.controller;

import android.content.Context;
import android.util.Log;

import dalvik.system.PathClassLoader;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;

class SoLibraryHelper {
    static boolean initialed = false;

    private static void createNewNativeDir(Context context) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {
        PathClassLoader classLoader = (PathClassLoader) context.getClassLoader();
        Object pathList = getPathList(classLoader);

        // The field is read as a File[]; for example, [a, b] becomes [dir, a, b], so dir is
        // searched first.
        Field nativeDirField = pathList.getClass().getDeclaredField("nativeLibraryDirectories");
        nativeDirField.setAccessible(true);
        File[] nativeDirs = (File[]) nativeDirField.get(pathList);
        File dir = new File("/system/lib/" + context.getPackageName());

        // Prepend the package's system library directory to the native search path
        Object newNativeDirs = Array.newInstance(File.class, nativeDirs.length + 1);
        Array.set(newNativeDirs, 0, dir);
        for (int i = 1; i < nativeDirs.length + 1; i++) {
            Array.set(newNativeDirs, i, nativeDirs[i - 1]);
        }

        nativeDirField.set(pathList, newNativeDirs);
    }

    private static Object getField(Object obj, Class cl, String field)
            throws NoSuchFieldException, IllegalAccessException {

        Field localField = cl.getDeclaredField(field);
        localField.setAccessible(true);
        return localField.get(obj);
    }

    private static Object getPathList(Object baseDexClassLoader)
            throws ClassNotFoundException, IllegalAccessException,
            NoSuchFieldException {
        return getField(baseDexClassLoader,
                Class.forName("dalvik.system.BaseDexClassLoader"), "pathList");
    }


    /**
     * Runs at most once per process: the flag is set before the attempt, so a failure is logged
     * and not retried. Any exception, including one from a class loader that is not a
     * PathClassLoader, leaves the search path unchanged, because the new array is written only at
     * the end.
     */
    static synchronized void hack(Context context) {
        if (!initialed) {
            initialed = true;
            try {
                createNewNativeDir(context);
            } catch (Exception e) {
                Log.w("ISpeech", "hack PathList failed", e);
            }
        }
    }
}
