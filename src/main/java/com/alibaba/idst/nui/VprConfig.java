/*
 * Holds the group, service and user IDs for the voiceprint service and reports through valid
 * whether all three are set.
 */
package com.alibaba.idst.nui;

import android.text.TextUtils;
import android.util.Log;

/**
 * 声纹(SV)服务配置信息
 *
 */
public class VprConfig {
    private static final String TAG = "VprConfig";
    // 分组ID
    private String group_id;

    public void setGroupId(String group_id) {
        this.group_id = group_id;
    }

    public void setServiceId(String service_id) {
        this.service_id = service_id;
    }

    public void setUserId(String user_id) {
        this.user_id = user_id;
    }


    // 服务ID
    private String service_id;

    // 用户ID
    private String user_id;

    public String getGroupId() {
        return group_id;
    }

    public String getServiceId() {
        return service_id;
    }

    public String getUserId() {
        return user_id;
    }

    public boolean valid(){

        // All three IDs must be non-empty, with null counted as empty; one missing ID is enough to
        // log and return false.
        boolean invalid =  TextUtils.isEmpty(service_id) ||
                TextUtils.isEmpty(group_id) ||
                TextUtils.isEmpty(user_id);

        if (invalid) {
            Log.e(TAG, "service_id or group_id or user_id is empty");
            return false;
        }

        return true;
    }
}
