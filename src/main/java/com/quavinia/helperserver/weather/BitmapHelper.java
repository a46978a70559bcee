/*
 * Turns a drawable resource into a bitmap shaped by a sprite, and files it in the shared
 * bitmapCache of RandomGridUtil. loadBitmap decodes and then caches the result. The cache key
 * joins the resource id with the sprite's scale values and its getCount value, so one resource can
 * be cached in several shapes. hasCachedBitmap and getCachedBitmap look up that same key, so
 * callers can reuse a live bitmap and skip decoding.
 */
package com.quavinia.helperserver.weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.quavinia.helperserver.weather.config.RandomGridUtil;
import com.quavinia.helperserver.weather.core.Sprite;

public class BitmapHelper {

    /**
     * Always decodes again, even when a cached entry exists. It then stores the result, replacing
     * any bitmap already under the same key.
     */
    public static Bitmap loadBitmap(Context context, Sprite sprite, int bitmapId) {
        Bitmap bitmap = null;
        bitmap = decodeTransformed(context, sprite, bitmapId);
        cacheBitmap(sprite, bitmapId, bitmap);
        return bitmap;
    }

    /**
     * Builds the key as bitmapId, scaleX, scaleY and count joined by dashes. Two sprites that
     * share all four values share one cache entry.
     */
    public static String cacheKey(Sprite sprite, int bitmapId) {
        StringBuilder builder = new StringBuilder();
        builder.append(bitmapId);
        builder.append("-");
        builder.append(sprite.getScaleX());
        builder.append("-");
        builder.append(sprite.getScaleY());
        builder.append("-");
        builder.append(sprite.getCount());
        String key = builder.toString();
        return key;
    }

    public static void cacheBitmap(Sprite sprite, int bitmapId, Bitmap bitmap) {
        RandomGridUtil.cacheBitmap(cacheKey(sprite, bitmapId), bitmap);
    }

    /**
     * With a null sprite the resource is decoded as is. Otherwise it is decoded, scaled if both
     * scale factors are nonzero, then rotated.
     */
    public static Bitmap decodeTransformed(Context context, Sprite sprite, int bitmapId) {
        Bitmap bitmap = null;
        if (sprite == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), bitmapId);
            return bitmap;
        }

        Matrix matrix = new Matrix();
        bitmap = BitmapFactory.decodeResource(context.getResources(), bitmapId);
        float scaleX = sprite.getScaleX();
        float scaleY = sprite.getScaleY();
        // A zero in either scale factor skips scaling entirely, so the decoded size is kept.
        if (scaleX != 0 && scaleY != 0) {
            matrix.setScale(scaleX, scaleY);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
        }
        // setRotate resets the matrix, so this second pass only rotates. The scale is already in
        // the bitmap from the first pass. The angle is the negated getCount value, in degrees.
        matrix.setRotate(-sprite.getCount());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
    }

    public static Bitmap getCachedBitmap(Sprite sprite, int bitmapId) {
        String key = cacheKey(sprite, bitmapId);
        Bitmap cachedBitmap = RandomGridUtil.bitmapCache.get(key);
        return cachedBitmap;
    }

    /**
     * A bitmap that was recycled after caching counts as absent, so callers will decode it again.
     */
    public static boolean hasCachedBitmap(Sprite sprite, int bitmapId) {
        Bitmap cachedBitmap = getCachedBitmap(sprite, bitmapId);
        return cachedBitmap != null && !cachedBitmap.isRecycled();
    }
}
