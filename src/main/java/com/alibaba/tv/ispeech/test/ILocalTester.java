package com.alibaba.tv.ispeech.test;

/**
 * 本地语音测试
 *
 * 采用文件流输入
 */
public interface ILocalTester extends ITester {

}
