package com.alibaba.tv.ispeech.test;

/**
 * 阵列语音测试
 *
 * 采用文件流输入
 */
public interface IArrayMicTester extends ITester {
}
