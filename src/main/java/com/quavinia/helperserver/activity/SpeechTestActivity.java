/*
 * Hands the shared speech test screen the AliSpeech of SpeechManager's default engine.
 */
package com.quavinia.helperserver.activity;

import com.alibaba.tv.ispeech.controller.AliSpeech;
import com.alibaba.tv.ispeech.test.ui.BaseTestActivity;
import com.quavinia.helperserver.manager.SpeechManager;

/**
 * 语音库的测试界面：用录好的音频文件代替麦克风，送入默认语音引擎的AliSpeech。
 * 由adb启动：am start -n com.quavinia.helperserver/.activity.SpeechTestActivity
 */
public class SpeechTestActivity extends BaseTestActivity {

    @Override
    protected AliSpeech getAliSpeech() {
        // Looked up on every call, so the screen uses whichever engine is the default at that
        // moment.
        return SpeechManager.getInstance().getDefaultEngine().getSpeech();
    }
}
