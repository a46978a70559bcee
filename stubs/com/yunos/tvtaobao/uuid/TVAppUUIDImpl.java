// Stand-in for the part of the TV device-UUID SDK (com.yunos.tvtaobao.uuid) that ispeech
// system/UUID uses: where the current UUID comes from. Not served by any registry.
package com.yunos.tvtaobao.uuid;

public class TVAppUUIDImpl {

    /**
     * UUID来源
     */
    public enum UUID_FORM_WHERE {
        NONE,   // 尚未生成
        LOCAL   // 本机已保存
    }
}
