/*
 * Shows the SDK speak text and result string as the reply; nothing is reported to analytics.
 */
package com.quavinia.helperserver.presenter;

import android.content.Context;

import com.quavinia.helperserver.model.SDKData;

public class SDKPresenter extends Presenter{
    @Override
    public void showView(Context context) {
        SDKData skill = (SDKData) mModel;
        mSpeedView.showResult(getCurClickId(), true, skill.getSpeakText(),skill.getResultStr());
    }
}
