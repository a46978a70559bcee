/*
 * Shows the robot model's answer text against the raw speech text, then reports the result.
 */
package com.quavinia.helperserver.presenter;

import android.content.Context;

import com.quavinia.helperserver.model.Robot;

public class RobotPresenter extends Presenter {
    @Override
    public void showView(Context context) {
        Robot robot = (Robot) mModel;
        mSpeedView.showResult(getCurClickId(), true, mMergedResult.getRawText(),robot.getResult());
        reportResult(mModel, "");
    }
}
