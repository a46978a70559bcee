/*
 * Adds bitmap handling to Element for animated scene pieces. Each subclass lists its drawable ids
 * in getBitmapIds, and the bitmaps are loaded and looked up through BitmapHelper using this sprite
 * and the id. Every constructor sets context, scale, and any resource id or count before calling
 * init, so those values are in place when init first calls getBitmapIds. Scene calls draw once per
 * frame, and draw fetches its images through getBitmap.
 */
package com.quavinia.helperserver.weather.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.quavinia.helperserver.weather.BitmapHelper;

public abstract class Sprite extends Element {
    protected Paint paint;
    protected long lastTime = 0;
    protected int width, height;

    public Sprite(Context context, float f) {
        setContext(context);
        setScaleX(f);
        setScaleY(f);
        init();
    }

    public Sprite(Context context, int resId,float f){
        setContext(context);
        setResourceId(resId);
        setScaleX(f);
        setScaleY(f);
        init();
    }
    public Sprite(Context context, int resId, float f,float f1) {
        setContext(context);
        setResourceId(resId);
        setScaleX(f);
        setScaleY(f1);
        init();
    }
    public Sprite(Context context, int resId, float f,float f1,int count) {
        setContext(context);
        setResourceId(resId);
        setScaleX(f);
        setScaleY(f1);
        setCount(count);
        init();
    }

    public Sprite(Context context, int resId, float f,int count) {
        setContext(context);
        setResourceId(resId);
        setCount(count);
        setScaleX(f);
        setScaleY(f);
        init();
    }

    /**
     * Subclasses such as Windmill override this method, call super first so the bitmaps are
     * loaded, and then create their paint.
     */
    public void init() {
        loadBitmaps();
    }

    /**
     * The first argument is stored as height and the second as width. Scenes call this as
     * setSize(getWidth(), getHeight()), so a 1080x1920 scene stores height 1080 and width 1920.
     */
    public void setSize(int i, int j) {
        height = i;
        width = j;
    }

    protected abstract void draw(Canvas canvas);

    public abstract int[] getBitmapIds();

    public Bitmap getBitmap(int index) {
        int[] ids = getBitmapIds();
        Bitmap bitmap = null;

        // An index outside 0 to ids.length-1 returns null and leaves the cache untouched.
        if (index < ids.length && index > -1) {
            bitmap = BitmapHelper.getCachedBitmap(this, ids[index]);

            // A missing or recycled entry triggers a reload of every id and one more lookup. If
            // that lookup also fails, null is returned.
            if (bitmap == null || bitmap.isRecycled()) {
                loadBitmaps();

                bitmap = BitmapHelper.getCachedBitmap(this, ids[index]);
            }
        }

        return bitmap;
    }

    public int getWidth(){
        return width;
    }

    public int getHeight(){
        return height;
    }

    public Bitmap getDefaultBitmap() {
        return getBitmap(0);
    }

    public void loadBitmaps() {
        for (int res : getBitmapIds()) {
            // Only ids that have no cached entry are loaded, so repeated calls from getBitmap do
            // not decode bitmaps that are already cached.
            if (!BitmapHelper.hasCachedBitmap(this, res)) {
                BitmapHelper.loadBitmap(context, this, res);
            }
        }
    }
}
