package com.quavinia.helperserver.api;

public interface IYzsStatus {
    //识别中
    int STATUS_RECOGNIZING = 3;
    //声音变化
    int STATUS_VOLUMNCHANGE = 4;
    //延迟
    int STATUS_DELAY = 505;
    //识别结果
    int STATUS_ASR_RESULT = 7;

    int STATUS_NONE = 1; //空闲
    int STATUS_RECOGNITION = 2; //开始语音录入 识别中
    int STATUS_FINISHED = 8; //录音结束
    int STATUS_ASR_FINISHED = 6; //语音识别完成
    int STATUS_ERROR_FINISHED = 9;
    int STATUS_SPEAKING = 5;

    int STATUS_VOICE_START = 194; //语音Vad start
    int STATUS_VOICE_END = 195; //语音Vad end
}
