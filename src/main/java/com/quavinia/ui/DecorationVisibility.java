package com.quavinia.ui;

/**
 * used to represent whether a Decoration will be showed below Views, and whether it will be
 * showed when some View is focused.
 */
public interface DecorationVisibility {
    /**
     * control whether the Decoration will be showed when a view is focused.
     *
     * @param currentFocusId currentFocus view id
     * @return true if showing, else false.
     */
    boolean isShowFocus(int currentFocusId);

    /**
     * control whether the Decoration will be showed below all Views.
     *
     * @return true if show, else false.
     */
    boolean isShowBelow();
}
