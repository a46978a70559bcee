/*
 * Handles a problem-report command: shows an acknowledgement, stops LogCatcher's exception
 * writing, then uploads the captured exceptions through the SLS log client. The upload callbacks
 * only log the outcome, and no analytics report is sent.
 */
package com.quavinia.helperserver.presenter;

import android.content.Context;
import android.util.Log;

import com.aliyun.sls.android.sdk.LogException;
import com.aliyun.sls.android.sdk.core.Request;
import com.aliyun.sls.android.sdk.core.Result;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.quavinia.helperserver.manager.SlsLogClient;
import com.quavinia.helperserver.model.QueReport;
import com.quavinia.helperserver.util.LogCatcher;

public class QueReportPresenter extends Presenter {
    @Override
    public void showView(Context context) {
        QueReport queReport = (QueReport) mModel;
        // The shown query is the report's own speak string, not the merged raw text.
        mSpeedView.showResult(getCurClickId(), true, queReport.getSpeakStr(), "好的，正在为您反馈问题");

        // Stopping the writer comes before readException, so the upload reads the log after
        // writing has ended.
        LogCatcher.getInstance().writeExceptionStop();
        SlsLogClient.getInstance().uploadLog(LogCatcher.getInstance().readException(), new CompletedCallback() {
            @Override
            public void onFailure(Request request, LogException exception) {
                Log.i("que_report", "失败");
            }

            @Override
            public void onSuccess(Request request, Result result) {
                Log.i("que_report", "result:" + result.a());
            }
        });
    }
}
