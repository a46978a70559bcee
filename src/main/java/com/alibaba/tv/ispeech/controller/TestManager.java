/*
 * Swaps a tester in and out of AliSpeech. Enabling a tester stops any previous one, cancels
 * recognition, routes recording to the tester's debug record and starts the tester. The autotest
 * system property is set to "1" while a tester is active and to "0" otherwise.
 */
package com.alibaba.tv.ispeech.controller;

import com.alibaba.tv.ispeech.test.ITestManager;
import com.alibaba.tv.ispeech.test.ITester;
import com.alibaba.tv.ispeech.utils.ASRSystemProUtils;

final class TestManager implements ITestManager {
    /**
     * Kept so that a tester enabled later receives the same action.
     */
    private ITester.ITestAction testAction;

    private ITester tester;

    final AliSpeech aliSpeech;

    TestManager(final AliSpeech aliSpeech) {
        this.aliSpeech = aliSpeech;
        ASRSystemProUtils.setSystemProperties("debug.alitvasr.autotest", "0");
    }

    @Override
    public void disable() {
        if (null != tester) {
            // 关闭普通测试者
            tester.stop();
            tester = null;
            aliSpeech.setDebugAudioRecord(null);
        }
        ASRSystemProUtils.setSystemProperties("debug.alitvasr.autotest", "0");
    }

    @Override
    public void enableTest(ITester tester) {
        // 先关闭已使用的测试者
        disable();
        // 再取消识别
        aliSpeech.getSpeech().cancel(false);
        // The action and the debug record are both in place before start runs.
        this.tester = tester;
        this.tester.setTestAction(testAction);
        // 替换AudioRecord
        aliSpeech.setDebugAudioRecord(this.tester.getDebugRecord());
        this.tester.start();
        ASRSystemProUtils.setSystemProperties("debug.alitvasr.autotest", "1");
    }

    @Override
    public boolean isRunning() {
        return (null != tester && tester.isRunning());
    }

    @Override
    public void setTestAction(ITester.ITestAction testAction) {
        this.testAction = testAction;
        if (null != tester) {
            tester.setTestAction(testAction);
        }
    }

    @Override
    public ITester tester() {
        return tester;
    }
}
