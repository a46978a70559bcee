/*
 * Static view utilities used by the focus code.
 */
package android.support.v7.widget;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

class ViewHelper {
    private ViewHelper() {}

    /**
     * Throws IllegalStateException, using a default message when none is given.
     */
    static void assertViewNotNull(View view, @Nullable String message) {
        if (view == null) {
            if (message == null) {
                message = "view不应该为空!";
            }
            throw new IllegalStateException(message);
        }
    }

    @Nullable
    static View findFocusableView( @Nullable View view) {
        // Depth-first search for the view that should take focus, skipping subtrees with nothing
        // focusable through hasFocusable. A group that is not focusable, or that lets descendants
        // go first, returns its first child result. Otherwise, or when no child qualifies, it
        // returns the view itself if focusable, else null.
        if (view == null || !view.hasFocusable()) {
            return null;
        }

        if (view instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view;
            int descendantFocusability = parent.getDescendantFocusability();

            if (!parent.isFocusable() || descendantFocusability == ViewGroup.FOCUS_AFTER_DESCENDANTS){
                for (int i = 0; i < parent.getChildCount(); ++i) {
                    View child = parent.getChildAt(i);
                    View focusView = findFocusableView(child);

                    if (focusView != null) {
                        return focusView;
                    }
                }
            }
        }
        return view.isFocusable() ? view : null;
    }
}
