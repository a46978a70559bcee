/*
 * Focus drawer manager tied to one ViewGroup: the constructor registers two drawers, ids 0 and 1,
 * each with its own border drawable on that group. The two-argument addFocusDrawer only delegates
 * to the parent.
 */
package com.quavinia.helperserver.view;

import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.quavinia.helperserver.R;
import com.quavinia.ui.FocusDrawer;
import com.quavinia.ui.FocusDrawerManager;

public class ViewFocusDrawerBox extends FocusDrawerManager {

    private ViewGroup viewGroup;

    public ViewFocusDrawerBox(@NonNull ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
        addFocusDrawer(0, R.drawable.bg_focus_boder1, viewGroup);
        addFocusDrawer(1, R.drawable.bg_focus_boder2, viewGroup);
    }

    @Override
    public void addFocusDrawer(int id, @NonNull FocusDrawer focusDrawer) {
        super.addFocusDrawer(id, focusDrawer);
    }
}
