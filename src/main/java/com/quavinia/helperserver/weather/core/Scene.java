/*
 * Models one full-screen weather scene: a background bitmap stretched to the scene size, with an
 * ordered list of sprites painted over it. A caller builds a subclass, then calls setSize. setSize
 * stores width and height before it runs the subclass hooks setupBackground and setupSprites, so
 * those hooks can place sprites from getWidth and getHeight. draw paints the background and then
 * each sprite in the order it was added, so sprites added later appear on top.
 */
package com.quavinia.helperserver.weather.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public abstract class Scene {
    protected Context context;
    private Bitmap background;
    private int width, height;
    protected int index;
    private Paint paint;
    private List<Sprite> sprites = new ArrayList<Sprite>();

    public Scene(Context context) {
        this.context = context;

        // Only the background draw uses this paint; each sprite draws with its own.
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public Scene(Context context, int index) {
        this(context);
        this.index = index;
    }

    public int getWidth() {
        return width;
    }

    /**
     * 设置背景资源
     *
     * @param id
     */
    public void setBackgroundRes(int id) {
        // Decodes the resource through the scene's context again on every call; nothing here keeps
        // the decoded bitmap for reuse.
        setBackground(BitmapFactory.decodeResource(context.getResources(), id));
    }

    /**
     * 设置场景大小
     *
     * @param width
     * @param height
     */
    public void setSize(int width, int height) {
        setWidth(width);
        setHeight(height);
        // The hooks must run after both dimensions are stored, because every subclass computes
        // sprite positions and sizes from getWidth and getHeight.
        setupBackground();
        // Sprites are only ever appended and the list is never cleared, so a second setSize call
        // adds a second full set of sprites.
        setupSprites();
    }

    /**
     * 添加精灵图元素
     *
     * @param sprite 精灵图
     */
    public void addSprite(Sprite sprite) {
        sprites.add(sprite);
    }

    /**
     * 设置场景的背景图
     *
     * @param background background
     */
    public void setBackground(Bitmap background) {
        this.background = background;
    }

    /**
     * 绘制方法
     *
     * @param canvas canvas
     */
    public void draw(Canvas canvas) {
        // The whole bitmap is the source and is scaled to width by height without keeping its
        // aspect ratio. A null background, meaning setupBackground never set one, throws here.
        Rect src = new Rect(0, 0, background.getWidth(), background.getHeight());
        Rect dst = new Rect(0, 0, width, height);
        canvas.drawBitmap(background, src, dst, paint);

        // Iterates in insertion order, which gives the z-order: the first sprite added is painted
        // first and sits at the bottom.
        for (Sprite sprite : sprites) {
            sprite.draw(canvas);
        }
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int i) {
        width = i;
    }

    protected abstract void setupBackground();

    public void setHeight(int i) {
        height = i;
    }

    /**
     * 添加精灵图的抽象方法，使每个小场景对应一组精灵图
     */
    protected abstract void setupSprites();


}
