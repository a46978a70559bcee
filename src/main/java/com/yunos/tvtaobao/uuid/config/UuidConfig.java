/*
 * Holds one static, process-wide flag that defaults to enabled.
 */
package com.yunos.tvtaobao.uuid.config;

/**
 * uuid 配置
 *
 */
public class UuidConfig {

    public static boolean enabled = true;

    public UuidConfig() {
    }

}
