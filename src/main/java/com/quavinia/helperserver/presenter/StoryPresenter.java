/*
 * Turns a joke or story model into a list of phrase lines and hands them to the speed view with a
 * matching label, then reports the result.
 */
package com.quavinia.helperserver.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.quavinia.helperserver.api.ApiServer;
import com.quavinia.helperserver.model.LyricData;
import com.quavinia.helperserver.model.Story;
import com.quavinia.helperserver.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class StoryPresenter extends Presenter {


    private List<LyricData> stringFormatLyricData(String content) {
        List<LyricData> lyricData = new ArrayList<>();
        if (!TextUtils.isEmpty(content)) {
            List<String> crdList = null;
            try {
                crdList = new ArrayList<>();
                // Each ASCII comma and each full-width comma, full-width period and full-width
                // colon becomes the -aa- marker, so one split breaks the text into phrases.
                content = content.replaceAll(",", "-aa-");
                content = content.replaceAll("，", "-aa-");
                content = content.replaceAll("。", "-aa-");
                content = content.replaceAll("：", "-aa-");

                String[] arr = content.split("-aa-");
                for (int i = 0; i < arr.length; i++) {
                    if (!TextUtils.isEmpty(arr[i])) {
                        crdList.add(arr[i]);
                    }
                }
                if (crdList != null && !crdList.isEmpty()) {
                    // The index given to LyricData is the phrase's position before whitespace-only
                    // phrases are dropped, so indices can skip; "a，b。" yields a at 0 and b at 1.
                    for (int i = 0; i < crdList.size(); i++) {
                        String temp = crdList.get(i).replace("\r\n", "")
                                .replace("\n", "").replace(" ", "");
                        if (!TextUtils.isEmpty(temp)) {
                            lyricData.add(new LyricData(i, StringUtil.formatSpecialStr(temp)));
                        }
                    }
                }
            } catch (Exception e) {
                // On any failure the trace goes to ApiServer and the phrases built so far are
                // still returned.
                ApiServer.addResMsg("故事异常:" + Log.getStackTraceString(e));
                e.printStackTrace();
            }
        }
        return lyricData;
    }

    @Override
    public void showView(Context context) {
        Story joke = (Story) mModel;
        String type = joke.getDataType() == Story.TYPE_JOKE ? "笑话" : "故事";
        List<LyricData> list = stringFormatLyricData(joke.getContent());
        mSpeedView.showStoryView(getCurClickId(),type, list);
        reportResult(mModel, "");
    }
}
