/*
 * Draws the current scene onto the surface one frame at a time. Before each frame it records the
 * frame's start time in RandomGridUtil, and the sprites read that time to work out how long the
 * last frame took. loadScene swaps in a new scene built by the shared SceneFactory.
 */
package com.quavinia.helperserver.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

import com.quavinia.helperserver.util.LogUtil;
import com.quavinia.helperserver.weather.core.Scene;
import com.quavinia.helperserver.weather.config.RandomGridUtil;

public class SceneRenderer {
    private Scene scene;

    private Object sceneLock = new Object();

    private Context context;
    private SceneFactory factory;
    private SurfaceHolder holder;

    public SceneRenderer(Context context, SurfaceHolder holder) {
        super();
        this.context = context;
        this.holder = holder;
        // Keeps the singleton factory, which holds whichever context first created it.
        this.factory = SceneFactory.getInstance(this.context);
    }

    public Scene getScene() {
        return scene;
    }

    public void loadScene(String sceneName, boolean isNight) {
        this.scene = factory.createScene(sceneName, isNight);
    }

    public void drawFrame() {
        Canvas canvas = null;
        long startTime = System.currentTimeMillis();
        // The end time is set only once, to the first frame's start time, while it is still zero.
        if (RandomGridUtil.getEndTime() == 0) {
            RandomGridUtil.setEndTime(startTime);
        }
        // Every sprite drawn in this frame reads this same value, so their elapsed times agree.
        RandomGridUtil.setStartTime(startTime);
        try {
            // lockCanvas can return null, for example while the surface is not ready. That frame
            // is then skipped.
            canvas = holder.lockCanvas();
            if (canvas == null) {
                return;
            }
            // The canvas is already locked at this point. The finally block still unlocks and
            // posts it.
            if (scene == null) {
                return;
            }
            synchronized (sceneLock) {
                scene.draw(canvas);
            }
        } catch (Exception e) {
            // Any exception thrown while drawing is only logged, so the render loop goes on to the
            // next frame.
            LogUtil.e("%s", e.getMessage());
        } finally {
            // Unlocking only a canvas that was obtained keeps lock and unlock calls paired.
            if (canvas != null) {
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }
}
