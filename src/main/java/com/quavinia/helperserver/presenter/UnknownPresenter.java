/*
 * Casts mModel to Unknown and hands its result string to the speed view as a tip.
 */
package com.quavinia.helperserver.presenter;

import android.content.Context;

import com.quavinia.helperserver.model.Unknown;

public class UnknownPresenter extends Presenter {
    @Override
    public void showView(Context context) {
        Unknown unknownModel = (Unknown) mModel;
        mSpeedView.showTip(true, unknownModel.getResult());
    }
}
