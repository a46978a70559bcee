/*
 * On creation, initDui builds a c_2 configuration from chained key/value calls, including a device
 * id from buildDeviceId. It passes that configuration and two callback objects to a_2.a().a(...).
 * The d callback's a(boolean) then calls registerDialogListener, which subscribes listener to
 * three event names and afterwards calls a_2.a().d().m().c(). Every other callback body is empty.
 */
package com.quavinia.helperserver.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.quavador.dui.dds.a_2;
import com.quavador.dui.dds.agent.c;
import com.quavador.dui.dds.b_2;
import com.quavador.dui.dds.c_2;
import com.quavador.dui.dds.d;
import com.quavador.dui.dds.exceptions.DDSNotInitCompleteException;

import java.util.UUID;

public class TestActivity extends Activity {
    /**
     * Logs only sys.dialog.start and context.input.text; sys.dialog.end is subscribed but falls
     * through both checks. type must be non-null because equals is called on it.
     */
    private c listener = new c() {

        @Override
        public void a(String type, String json) {
            if (type.equals("sys.dialog.start")) {
                Log.d("Test_log", "对话开始了");
            } else if (type.equals("context.input.text")) {
                Log.d("Test_log", "input: " + json);
            }
        }
    };

    /**
     * 由设备号和序列号生成设备标识
     *
     * @param context Context
     * @return 设备id
     */
    private String buildDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String str = tm.getDeviceId();
        String serial = Build.SERIAL;
        // The serial fallback applies only when the device id is non-empty. With an empty id the
        // serial is used as is, e.g. an empty id and serial "AB" hash the text "unkownAB".
        if (TextUtils.isEmpty(str)) {
            str = "unkown";
        } else if (TextUtils.isEmpty(serial)) {
            serial = "unkown";
        }
        String id = str + serial;
        // nameUUIDFromBytes is deterministic, so the same id and serial always give the same UUID
        // string; getBytes uses the default charset.
        UUID deviceUuid = UUID.nameUUIDFromBytes(id.getBytes());
        return deviceUuid.toString();
    }

    private void registerDialogListener() {
        a_2.a().d().a(new String[]{"sys.dialog.start",
                        "sys.dialog.end",
                        "context.input.text"},
                listener);
        try {
            // Runs only after the subscription above. If it throws DDSNotInitCompleteException the
            // trace is printed and that subscription is not undone here.
            a_2.a().d().m().c();
        } catch (DDSNotInitCompleteException e) {
            e.printStackTrace();
        }

    }

    public void initDui() {
        // 配置对象
        c_2 initConfig = new c_2()
                .a("DEVICE_ID", buildDeviceId(this))
                .a("PRODUCT_ID", "YOUR_PRODUCT_ID")
                .a("USER_ID", "quavador")
                .a("ALIAS_KEY", "测试")
                .a("AUTH_TYPE", "quavador_id")
                .a("API_KEY", "YOUR_API_KEY")
                .a("PRODUCT_KEY", "YOUR_PRODUCT_KEY")
                .a("PRODUCT_SECRET", "YOUR_PRODUCT_SECRET");
        a_2.a().a(getApplicationContext(), initConfig,
                new d() {

                    @Override
                    public void a(boolean isSuccess) {

                        // Called whatever the value of isSuccess is.
                        registerDialogListener();
                    }

                    @Override
                    public void a(int what, String msg) {

                    }
                }, new b_2() {
                    @Override
                    public void a() {

                    }

                    @Override
                    public void a(String toastType, String msg) {

                    }
                });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDui();
    }
}
