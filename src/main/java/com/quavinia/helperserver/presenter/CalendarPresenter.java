/*
 * Displays the calendar model's answer beside the recognized raw text, then reports the model with
 * an empty string.
 */
package com.quavinia.helperserver.presenter;

import android.content.Context;

import com.quavinia.helperserver.model.Calendar;

public class CalendarPresenter extends Presenter {

    @Override
    public void showView(Context context) {
        Calendar calendar = (Calendar) mModel;
        mSpeedView.showResult(getCurClickId(), true, mMergedResult.getRawText(), calendar.getAnswer());
        reportResult(mModel, "");
    }
}
