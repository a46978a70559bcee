/*
 * Shows an encyclopedia answer: a description of 30 or more characters is split into short
 * numbered lines and shown in the story view, and a shorter one is shown as a plain reply. The
 * result is reported after either path.
 */
package com.quavinia.helperserver.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.quavinia.helperserver.model.Baike;
import com.quavinia.helperserver.model.LyricData;

import java.util.ArrayList;
import java.util.List;

public class BaikePresenter extends Presenter {

    /**
     * Splits on both ASCII and full-width commas, then breaks long pieces by length. Up to 15
     * chars a piece stays whole; 16 to 41 chars is cut into two halves; 42 or more is cut into
     * 15-char chunks. E.g. 50 chars gives 15, 15, 15 and 5; 30 chars gives 15 and 15.
     */
    private List<LyricData> stringFormatLyricData(String content){
        List<LyricData> lyricDatas = new ArrayList<>();

        if (!TextUtils.isEmpty(content)){
            try
            {
                List<String> des = new ArrayList<>();
                content = content.replace(",","-aa-");
                content = content.replace("，","-aa-");

                String[] sArray = content.split("-aa-");

                for (int i=0;i<sArray.length;i++){
                    String temp = sArray[i];
                    if (TextUtils.isEmpty(temp)){
                        continue;
                    }
                    int len = temp.length();
                    if (len > 15){
                        if (len/2 > 20){
                            int count = len/15;
                            // The last pass takes the tail after count*15; when the length is a
                            // multiple of 15, e.g. 45, that tail is empty and is dropped in the
                            // cleaning loop below.
                            for (int j=0;j<count+1;j++){
                                if (j == count){
                                    des.add(temp.substring(j*15));
                                }else {
                                    des.add(temp.substring(j*15,(j+1)*15));
                                }
                            }
                        }else {
                            des.add(temp.substring(0,len/2));
                            des.add(temp.substring(len/2));
                        }
                    }else {
                        des.add(temp);
                    }
                }
                if (!des.isEmpty()){
                    // Line breaks and spaces are removed before the empty check, so the LyricData
                    // index is the piece's position in des and skips the number of any dropped
                    // piece.
                    for (int i=0;i<des.size();i++){
                        String s = des.get(i);
                        s = s.replace("\r\n","");
                        s = s.replace("\n","");
                        s = s.replace(" ","");

                        if (!TextUtils.isEmpty(s)){
                            LyricData data = new LyricData(i,s);
                            lyricDatas.add(data);
                        }
                    }
                }
            } catch(Exception e){
                e.printStackTrace();
            }
        }

        return lyricDatas;
    }

    @Override
    public void showView(Context context) {
        Baike baike = (Baike) mModel;
        String baikes = baike.getDes();
        if (!TextUtils.isEmpty(baikes) && baikes.length() >= 30){
            List<LyricData> list = stringFormatLyricData(baikes);
            mSpeedView.showStoryView(getCurClickId(), "笑话", list);
        }else {
            mSpeedView.showResult(getCurClickId(), true, mMergedResult.getRawText(), baikes);
        }

        reportResult(mModel, "");
    }
}
