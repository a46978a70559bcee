// Stand-in for the completion callback of the TV device-UUID SDK (com.yunos.tvtaobao.uuid, shipped
// obfuscated as b_2). Not served by any registry. ispeech system/UUID implements it.
package com.yunos.tvtaobao.uuid;

public interface b_2 {

    /**
     * UUID生成结束
     *
     * @param error       0为成功
     * @param takeSeconds 耗时(秒)
     */
    void onCompleted(int error, float takeSeconds);
}
