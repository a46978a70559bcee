/*
 * Runs a dedicated looper thread that redraws the scene over and over. run creates the handler,
 * then posts message 0. Each time message 0 is handled, one frame is drawn and message 0 is posted
 * again, so frames follow each other as fast as the queue allows. Message 1 quits the looper and
 * ends the thread. setScene has to run before start, because message 0 and resize both read the
 * renderer's scene.
 */
package com.quavinia.helperserver.weather;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;

import com.quavinia.helperserver.util.DateUtil;

public class RenderThread extends Thread {
    private RenderHandler handler;
    private SceneRenderer renderer;

    public RenderThread(SurfaceHolder holder, Context context) {
        // The renderer is built here, on the creating thread. Its scene stays null until setScene
        // is called.
        renderer = new SceneRenderer(context, holder);
    }

    /**
     * Waits while the started thread has not yet created the handler, so a call right after start
     * gets it.
     */
    public synchronized RenderHandler getHandler() {
        while (isAlive() && handler == null) {
            try {
                wait();
            } catch (InterruptedException e) {
                break;
            }
        }
        return handler;
    }

    public void resize(int width, int height) {
        // Fails if no scene has been loaded yet.
        renderer.getScene().setSize(width, height);
    }

    public void setScene(String sceneName) {
        renderer.loadScene(sceneName, DateUtil.isNight());
    }

    @Override
    public void run() {
        // The handler is created on this thread; getHandler waits until run reaches this point.
        Looper.prepare();
        synchronized (this) {
            handler = new RenderHandler();
            notifyAll();
        }
        // This first message starts the self-repeating frame loop.
        handler.sendEmptyMessage(0);
        Looper.loop();
    }

    public class RenderHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Until resize has supplied a nonzero size, frames are skipped. The message is
                    // still posted again, so the loop keeps checking.
                    if (renderer.getScene().getWidth() != 0 && renderer.getScene().getHeight() != 0) {
                        renderer.drawFrame();
                    }
                    // Posting this again without a delay keeps the thread drawing continuously
                    // until message 1 arrives.
                    handler.sendEmptyMessage(0);
                    break;
                case 1:
                    // Quitting the looper lets run return, which ends the thread.
                    Looper.myLooper().quit();
                    break;
            }
        }
    }
}
