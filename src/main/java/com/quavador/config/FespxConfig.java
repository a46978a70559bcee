package com.quavador.config;

/**
 * 前端信号处理内核（唤醒、定位、波束）的资源配置
 */
public class FespxConfig extends DecorationConfig {
}
