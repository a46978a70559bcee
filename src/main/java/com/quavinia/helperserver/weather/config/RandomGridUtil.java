/*
 * Hands out random grid cells from three independent static pool pairs, each drawing row and
 * column numbers without replacement and refilling a pool with 1..n once it is empty, so one
 * method walks through every row and every column before repeating any. The pools live as long as
 * the class and are shared by every caller, so the row and column counts only matter at refill
 * time. Two timestamps with plain accessors and a URL-keyed bitmap map sit alongside.
 */
package com.quavinia.helperserver.weather.config;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;

public class RandomGridUtil {
    //随机页面坐标
    private static ArrayList<Integer> rowPool;
    private static ArrayList<Integer> columnPool;
    private static ArrayList<Integer> secondRowPool;
    private static ArrayList<Integer> secondColumnPool;
    private static ArrayList<Integer> thirdRowPool;
    private static ArrayList<Integer> thirdColumnPool;

    private static long startTime;
    private static long endTime;

    //图片缓存
    public static HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();

    public static double toRadians(double deg) {
        // Degrees to radians, e.g. 90 gives PI/2 and 180 gives PI.
        return deg / 180.0 * Math.PI;
    }//end toRadians

    public static int randomIndex(int length) {
        // Math.random() lies in [0, 1), so for length 4 the product lies in [0, 4) and the cast
        // truncates to 0..3; length 0 always gives 0.
        return (int) (Math.random() * length);
    }

    public static long getStartTime() {
        return startTime;
    }

    /**
     * Returns x from 1..row and y from 1..colum, each removed from its pool. The two pools empty
     * and refill separately: with row 3 and colum 2, the third call refills the columns to [1, 2]
     * while one row is still left, so x cycles through 3 values and y through 2. If a pool is
     * empty and its count is 0 or less, it stays empty and get(0) throws
     * IndexOutOfBoundsException.
     */
    public static HashMap<String, Integer> takeRandomCell(int row, int colum) {
        HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
        //随机行
        if (rowPool == null) {
            rowPool = new ArrayList<Integer>();
        }

        if (rowPool.size() == 0) {
            for (int i = 1; i < row + 1; i++) rowPool.add(i);
        }

        //随机列
        if (columnPool == null) {
            columnPool = new ArrayList<Integer>();
        }

        if (columnPool.size() == 0) {
            for (int i = 1; i < colum + 1; i++) columnPool.add(i);
        }

        int totalColumn = columnPool.size();
        int packageIndex = (int) (Math.random() * rowPool.size());
        int messageIndex = (int) (Math.random() * totalColumn);
        int packge = rowPool.get(packageIndex);
        int message = columnPool.get(messageIndex);
        // On an ArrayList<Integer>, remove(int) removes by index, not by value, which is why the
        // index is kept apart from the drawn number.
        rowPool.remove(packageIndex);
        columnPool.remove(messageIndex);
        hashMap.put("x", packge);
        hashMap.put("y", message);
        return hashMap;
    }

    public static void setStartTime(long startTime) {
        RandomGridUtil.startTime = startTime;
    }

    /**
     * Replaces any bitmap already stored under the same url.
     */
    public static void cacheBitmap(String url, Bitmap bitmap) {
        //添加到HashMap集合
        bitmapCache.put(url, bitmap);
    }

    public static long getEndTime() {
        return endTime;
    }

    /**
     * Works like takeRandomCell on its own pools: despite the names, x comes from secondColumnPool
     * filled with 1..row and y from secondRowPool filled with 1..colum.
     */
    public static HashMap<String, Integer> takeRandomCellFromSecond(int row, int colum) {
        HashMap<String, Integer> hashMap = new HashMap<String, Integer>();

        //随机列
        if (secondColumnPool == null) {
            secondColumnPool = new ArrayList<Integer>();
        }

        if (secondColumnPool.size() == 0) {
            for (int i = 1; i < row + 1; i++) secondColumnPool.add(i);
        }

        //随机行
        if (secondRowPool == null) {
            secondRowPool = new ArrayList<Integer>();
        }

        if (secondRowPool.size() == 0) {
            for (int i = 1; i < colum + 1; i++) secondRowPool.add(i);
        }

        int packageIndex = (int) (Math.random() * secondColumnPool.size());
        int messageIndex = (int) (Math.random() * secondRowPool.size());

        int packge = secondColumnPool.get(packageIndex);
        int message = secondRowPool.get(messageIndex);

        secondColumnPool.remove(packageIndex);
        secondRowPool.remove(messageIndex);

        hashMap.put("x", packge);
        hashMap.put("y", message);
        return hashMap;
    }

    public static void setEndTime(long endTime) {
        RandomGridUtil.endTime = endTime;
    }

    /**
     * Third independent pool pair with the same behaviour as takeRandomCellFromSecond; draws here
     * never touch the other two pairs.
     */
    public static HashMap<String, Integer> takeRandomCellFromThird(int row, int colum) {
        HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
        //随机列
        if (thirdColumnPool == null) {
            thirdColumnPool = new ArrayList<Integer>();
        }

        if (thirdColumnPool.size() == 0) {
            for (int i = 1; i < row + 1; i++) thirdColumnPool.add(i);
        }

        //随机行
        if (thirdRowPool == null) {
            thirdRowPool = new ArrayList<Integer>();
        }

        if (thirdRowPool.size() == 0) {
            for (int i = 1; i < colum + 1; i++) thirdRowPool.add(i);
        }

        int packageIndex = (int) (Math.random() * thirdColumnPool.size());
        int messageIndex = (int) (Math.random() * thirdRowPool.size());
        int packge = thirdColumnPool.get(packageIndex);
        int message = thirdRowPool.get(messageIndex);
        thirdColumnPool.remove(packageIndex);
        thirdRowPool.remove(messageIndex);
        hashMap.put("x", packge);
        hashMap.put("y", message);
        return hashMap;
    }
}
