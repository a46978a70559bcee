/*
 * Clears the speech reply with a blank answer and the raw text "hidenBySystem", then opens
 * RoleActivity for the Role model and reports the result.
 */
package com.quavinia.helperserver.presenter;

import android.content.Context;

import com.quavinia.helperserver.activity.RoleActivity;
import com.quavinia.helperserver.model.Role;

public class PersonPresenter extends Presenter {
    @Override
    public void showView(Context context) {
        Role role = (Role) mModel;
        mSpeedView.showResult(getCurClickId(),true,"hidenBySystem","");
        RoleActivity.launch(context,role);
        reportResult(mModel, "");
    }
}
