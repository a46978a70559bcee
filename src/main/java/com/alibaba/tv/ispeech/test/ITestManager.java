/*
 * Contract for enabling, disabling and querying the active tester, and for passing it test
 * actions.
 */
package com.alibaba.tv.ispeech.test;

/**
 * 测试管理
 *
 */
public interface ITestManager {

    boolean isRunning();

    void enableTest(ITester tester);

    void disable();

    ITester tester();

    void setTestAction(ITester.ITestAction action);
}
