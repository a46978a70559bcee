/*
 * Tests whether a view lies anywhere below a ViewGroup by walking up its parent chain.
 */
package com.quavinia.ui;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {
    /**
     * judge if child is the child or children of root
     */
    public static boolean isChildOf(@Nullable ViewGroup root, @Nullable View child) {
        if (child == null || root == null)
            return false;
        try {
            // The walk starts at child's parent, so child equal to root gives false. A parent that
            // is not a ViewGroup makes the cast throw, and the catch turns that into false.
            ViewGroup v = (ViewGroup) child.getParent();
            while (v != null && v != root && v instanceof View) {
                v = (ViewGroup) v.getParent();
            }
            return v == root;
        } catch (Exception e) {

        }

        return false;
    }
}
