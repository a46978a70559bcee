/*
 * Writes an object graph to a file with Java serialization and reads it back. Failures are printed
 * and reported as false or null, never thrown.
 */
package com.quavinia.helperserver.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 对象序列化到文件 / 从文件读取（java 序列化）
 */
public class SerializeUtil {

    /**
     * 保存对象，成功返回 true
     */
    public static boolean saveObject(String filePath, Object object) {
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(filePath));
            // Every object reachable from object must be Serializable. Otherwise writeObject
            // throws and the method returns false. An existing file at filePath is overwritten.
            out.writeObject(object);
            out.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (out != null) out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 读取对象，文件不存在或读取失败返回 null
     */
    public static Object loadObject(String filePath) {
        File file = new File(filePath);
        // An empty file is rejected here, because an ObjectInputStream on an empty stream would
        // throw while reading its header.
        if (!file.exists() || file.length() == 0) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            // The caller must cast the result. A class that changed incompatibly since the file
            // was written makes readObject throw, and null is returned.
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
