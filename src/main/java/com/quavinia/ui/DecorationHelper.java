/*
 * Keeps an ordered list of decorations for one host view and draws them in two passes split by
 * isDecorationVisible, so the host can paint one pass before its own content and one after. Plain
 * drawables are wrapped in a decoration that always reports false, so they land in the hidden
 * pass. Adding a decoration wires its callback to the host, and removing one unwires it. The list
 * is created on the first add; every query or draw before that does nothing or returns false.
 */
package com.quavinia.ui;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class DecorationHelper {
    private List<Decoration> decorations;
    private View hostView;

    private static class DrawableDecoration implements Decoration {
        private Drawable drawable;

        DrawableDecoration(@NonNull Drawable drawable2) {
            this.drawable = drawable2;
        }

        public void draw(Canvas canvas) {
            this.drawable.draw(canvas);
        }

        public void invalidate() {
            this.drawable.invalidateSelf();
        }

        public boolean isDecorationVisible() {
            return false;
        }

        public boolean ownsDrawable(@NonNull Drawable drawable) {
            return this.drawable == drawable;
        }

        public void setCallback(@Nullable Drawable.Callback callback) {
            this.drawable.setCallback(callback);
        }
    }

    public DecorationHelper(@NonNull View hostView) {
        this.hostView = hostView;
    }

    public void addDecoration(@NonNull Decoration decoration) {
        if (this.decorations == null) {
            this.decorations = new ArrayList<>();
        }
        // ViewGroups are flagged will-not-draw by default and then skip their own draw step, so
        // the flag is cleared for the host's drawing pass to run.
        this.hostView.setWillNotDraw(false);
        // With the host as callback, a drawable's invalidateSelf asks the host to redraw.
        decoration.setCallback(this.hostView);
        // There is no duplicate check: the same decoration added twice is drawn twice.
        this.decorations.add(decoration);
        this.hostView.invalidate();
    }

    public void addDrawable(@NonNull Drawable drawable) {
        addDecoration(new DrawableDecoration(drawable));
    }

    public void clearDecorations() {
        if (this.decorations != null) {
            this.decorations.clear();
            this.hostView.invalidate();
        }
    }

    public boolean containsDrawable(@NonNull Drawable drawable) {
        if (this.decorations == null) {
            return false;
        }
        for (Decoration decoration : this.decorations) {
            if (decoration.ownsDrawable(drawable)) {
                return true;
            }
        }
        return false;
    }

    public void drawHiddenDecorations(Canvas canvas) {
        if (this.decorations != null) {
            for (Decoration decoration : this.decorations) {
                if (!decoration.isDecorationVisible()) {
                    decoration.draw(canvas);
                }
            }
        }
    }

    public void drawVisibleDecorations(Canvas canvas) {
        if (this.decorations != null) {
            for (Decoration decoration : this.decorations) {
                if (decoration.isDecorationVisible()) {
                    decoration.draw(canvas);
                }
            }
        }
    }

    public void invalidateDecorations() {
        if (this.decorations != null) {
            for (Decoration decoration : this.decorations) {
                decoration.invalidate();
            }
        }
    }

    public void removeDecoration(@NonNull Decoration decoration) {
        // List.remove drops only the first equal entry, and the callback reset and redraw follow
        // only if something was removed.
        if (this.decorations != null && this.decorations.remove(decoration)) {
            decoration.setCallback(null);
            this.hostView.invalidate();
        }
    }

    public void removeDrawable(@NonNull Drawable drawable) {
        if (this.decorations != null) {
            // Finds the first decoration owning the drawable and removes it through
            // removeDecoration, so its callback is cleared and the host redrawn; any later matches
            // stay.
            int index = -1;
            int i = 0;
            while (true) {
                if (i >= this.decorations.size()) {
                    break;
                } else if (this.decorations.get(i).ownsDrawable(drawable)) {
                    index = i;
                    break;
                } else {
                    i++;
                }
            }
            if (index != -1) {
                removeDecoration(this.decorations.get(index));
            }
        }
    }
}
