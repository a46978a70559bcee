/*
 * Declares the callback contract for reacting to a parsed NLU result. It has a pre-pass, a main
 * pass and an error callback, and each one records its outcome in a shared, mutable
 * NluProcessResult. The int constants say which kind of intent handled the result and go into
 * NluProcessResult.code.
 */
package com.alibaba.tv.ispeech.handler;

import com.alibaba.tv.ispeech.controller.AliSpeechException;
import com.alibaba.tv.ispeech.model.nlu.NluResult;

public interface INluResultListener {

    /**
     * Default value of NluProcessResult.code, kept until a listener sets one of the handled codes
     * below.
     */
    int NLU_RESULT_UNHANDLED = 0;

    // 场景意图
    int NLU_RESULT_HANDLED_SCENE = 1;
    // 直接回复结果意图
    int NLU_RESULT_HANDLED_DIRECT = 2;
    // 控制指令意图
    int NLU_RESULT_HANDLED_INNER_COMMAND = 3;
    // 三方App意图
    int NLU_RESULT_HANDLED_THIRD_APP = 4;
    // 内部注入意图
    int NLU_RESULT_HANDLED_INJECT = 5;

    public enum ReturnCode {
        SHOW_RESULT,//显示回复内容
        DISMISS,//立即消失
        PAUSE,//暂停形态
    }
    /**
     * Mutable outcome holder that listeners fill in. By default nothing is handled, the reply is
     * shown and no auto-dismiss timeout is set (-1).
     */
    public static class NluProcessResult{
        public boolean handled = false;
        public int code = NLU_RESULT_UNHANDLED;
        public ReturnCode returnCode = ReturnCode.SHOW_RESULT;
        public long dismissTimeout = -1l;//单位ms，超过这个时间之后自动dismiss
        public String message = null;
        public boolean stopURIJump = false;//应用nlu处理结果为true的场景下设该标,不再进行下一个nlu阶段,
    }
    /**
     * nlu返回结果回调
     * @param nluResult 解析出来的nlu结果
     * @param processResult 里处决定该侦听器是否已经对该nlu做了处理，如果为true表示已经对该nlu做了处理，后续的处理逻辑将跳过
     */
    void onNluResult(NluResult nluResult, NluProcessResult processResult);

    /**
     * nlu返回结果回调
     * @param nluResult 解析出来的nlu结果
     * @param processResult 里处决定该侦听器是否已经对该nlu做了处理，如果为true表示已经对该nlu做了处理，后续的处理逻辑将跳过
     * @return true表示处理成功,如果为FALSE无论是否处理成功,后续的处理逻辑都会继续执行
     */
    boolean onPreNluResult(NluResult nluResult, NluProcessResult processResult);

    /**
     * nlu返回结果的微服务错误回调
     */
    void handleError(AliSpeechException exception, NluProcessResult processResult);
}
