/*
 * A SurfaceView that owns at most one RenderThread at a time. When the surface is created, it
 * starts a thread for the weather code stored earlier by setWeatherScene. Size changes go both to
 * the shared scale config and to the thread. When the surface is destroyed, the thread's looper is
 * told to quit. setWeatherScene only takes effect if it is called before surfaceCreated.
 */
package com.quavinia.helperserver.weather;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.quavinia.helperserver.weather.config.WeatherScaleConfig;

public class SceneSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private RenderThread renderThread;
    private SurfaceHolder holder;
    private String sceneName;

    int measuredWidth;
    int measuredHeight;

    public SceneSurfaceView(Context context) {
        super(context);
        holder = this.getHolder();
        holder.addCallback(this);
    }

    public SceneSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        holder = this.getHolder();

        holder.addCallback(this);
        // Only this constructor, the one used when inflating from XML, makes the surface
        // transparent.
        holder.setFormat(PixelFormat.TRANSPARENT);
    }

    public SceneSurfaceView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        holder = this.getHolder();
        holder.addCallback(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // These are read before super.onMeasure runs, so they hold the previous pass's size, which
        // is 0 on the first pass.
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setWeatherScene(String sceneName) {
        this.sceneName = sceneName;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        // A size change that arrives before any thread exists is ignored.
        if (renderThread != null) {
            // The screen size is set before the scene is resized.
            WeatherScaleConfig.getInstance(getContext()).setScreenSize(width, height);
            renderThread.resize(width, height);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Since surfaceDestroyed sets this back to null, a surface created later starts a fresh
        // thread.
        if (renderThread == null) {
            renderThread = new RenderThread(this.holder, getContext());
            renderThread.setScene(sceneName);
            renderThread.start();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // getHandler blocks until the thread has created its handler. Message 1 then quits the
        // thread's looper.
        renderThread.getHandler().sendEmptyMessage(1);
        renderThread = null;
    }
}
