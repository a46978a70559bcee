/*
 * Replaces SurfaceView's holder with one that keeps two bitmaps as a double buffer. The holder
 * follows the view's attach state and each pre-draw pass to create, resize or destroy the bitmaps
 * and to call the registered callbacks. A drawing thread fills the back bitmap through lockCanvas
 * and swaps it forward with unlockCanvasAndPost. dispatchDraw then paints the front bitmap into
 * the window's canvas. The lock guards the bitmaps, which the drawing thread and the main thread
 * both touch.
 */
package com.quavinia.helperserver.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * The device's surfaces and compositor for SurfaceView: Robolectric's holder never creates a
 * surface and its lockCanvas gives null. Here a surface is created while the view is shown in a
 * window (and destroyed when it is not), lockCanvas gives a canvas on a buffer the size of the
 * view, paced to the display's 60 Hz, and the last posted buffer shows where the view lies when
 * the window is drawn (beneath the views drawn after it, as the compositor puts it).
 */
@Implements(value = SurfaceView.class, isInAndroidSdk = false)
public class ShadowDeviceSurfaceView extends ShadowSurfaceView {

    @RealObject
    private SurfaceView view;
    private Holder holder;

    @Implementation
    protected SurfaceHolder getHolder() {
        // Made on first request; it listens for attach only from then on.
        if (holder == null) {
            holder = new Holder();
            view.addOnAttachStateChangeListener(holder);
        }
        return holder;
    }

    @Implementation
    protected void setVisibility(int visibility) {
        // The real setVisibility runs first so that update's isShown check sees the new
        // visibility.
        reflector(SurfaceViewReflector.class, view).setVisibility(visibility);
        getHolder();
        holder.update();
    }

    @Implementation
    protected void dispatchDraw(Canvas canvas) {
        reflector(SurfaceViewReflector.class, view).dispatchDraw(canvas);
        // The front buffer is drawn at the view's origin after the view's own drawing, so views
        // the parent draws later cover it.
        if (holder != null) {
            holder.compose(canvas);
        }
    }

    @ForType(SurfaceView.class)
    interface SurfaceViewReflector {
        @Direct
        void setVisibility(int visibility);

        @Direct
        void dispatchDraw(Canvas canvas);
    }

    private class Holder implements SurfaceHolder, View.OnAttachStateChangeListener, ViewTreeObserver.OnPreDrawListener {
        private final List<Callback> callbacks = new ArrayList<>();
        private final Object lock = new Object();
        private boolean attached;
        private Bitmap front;
        private Bitmap back;
        private int format;
        private long lastPost;

        /** Creates, resizes or destroys the surface as the view is now shown or not. */
        void update() {
            // A view attached and visible but still laid out at zero width or height counts as not
            // shown, so no buffers exist.
            boolean shown = attached && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0;
            boolean created;
            synchronized (lock) {
                created = front != null;
            }
            // The first time, callbacks get surfaceCreated then surfaceChanged; a later size
            // change, such as 1280x720 to 1920x1080, gives new buffers and only surfaceChanged.
            if (shown && (!created || front.getWidth() != view.getWidth() || front.getHeight() != view.getHeight())) {
                synchronized (lock) {
                    front = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                    back = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                }
                // A copy is iterated so a callback may add or remove callbacks while being called.
                for (Callback c : new ArrayList<>(callbacks)) {
                    if (!created) {
                        c.surfaceCreated(this);
                    }
                    c.surfaceChanged(this, format, view.getWidth(), view.getHeight());
                }
            } else if (!shown && created) {
                // Callbacks hear of the destruction before the buffers are dropped; after that
                // lockCanvas gives null.
                for (Callback c : new ArrayList<>(callbacks)) {
                    c.surfaceDestroyed(this);
                }
                synchronized (lock) {
                    front = null;
                    back = null;
                }
            }
        }

        void compose(Canvas canvas) {
            synchronized (lock) {
                if (front != null) {
                    canvas.drawBitmap(front, 0, 0, null);
                }
            }
        }

        @Override
        public void onViewAttachedToWindow(View v) {
            attached = true;
            // Each frame of the window re-checks size and visibility through onPreDraw.
            v.getViewTreeObserver().addOnPreDrawListener(this);
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            attached = false;
            v.getViewTreeObserver().removeOnPreDrawListener(this);
            // With attached now false, update destroys a surface that exists.
            update();
        }

        @Override
        public boolean onPreDraw() {
            update();
            // True lets the frame be drawn.
            return true;
        }

        @Override
        public void addCallback(Callback callback) {
            callbacks.add(callback);
        }

        @Override
        public void removeCallback(Callback callback) {
            callbacks.remove(callback);
        }

        @Override
        public boolean isCreating() {
            return false;
        }

        @Override
        public void setType(int type) {
        }

        @Override
        public void setFixedSize(int width, int height) {
        }

        @Override
        public void setSizeFromLayout() {
        }

        @Override
        public void setFormat(int format) {
            this.format = format;
        }

        @Override
        public void setKeepScreenOn(boolean screenOn) {
        }

        @Override
        public Canvas lockCanvas() {
            return lockCanvas(null);
        }

        /** Waits for the display's next frame (16 ms after the last post), as a buffer queue does. */
        @Override
        public Canvas lockCanvas(Rect dirty) {
            // Times are in milliseconds; a post at 1000 and a lock at 1010 sleeps 6 ms.
            long wait = lastPost + 16 - System.nanoTime() / 1000000;
            if (wait > 0) {
                try {
                    Thread.sleep(wait);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            synchronized (lock) {
                // Each call wraps the current back buffer in a new canvas; nothing is cleared, so
                // it holds the frame before last.
                return back == null ? null : new Canvas(back);
            }
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            synchronized (lock) {
                if (back != null) {
                    // The posted buffer becomes the one compose shows, and the old front becomes
                    // the next one to draw into.
                    Bitmap shown = back;
                    back = front;
                    front = shown;
                }
            }
            // Set even when no buffer existed, so the next lockCanvas is still paced.
            lastPost = System.nanoTime() / 1000000;
        }

        @Override
        public Rect getSurfaceFrame() {
            // Always the view's current size, which the buffers match while shown.
            return new Rect(0, 0, view.getWidth(), view.getHeight());
        }

        @Override
        public Surface getSurface() {
            return null;
        }
    }
}
