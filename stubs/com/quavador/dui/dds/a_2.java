// Stand-in for the dialog SDK's entry point (com.quavador.dui.dds.a_2), outside code that no registry serves.
// a() is the singleton, d() its agent, a(context, config, initListener, authListener) starts init.
// The SDK's sign-in service can't be had: auth always refuses, so init never completes. Both
// callbacks arrive on the main thread: the auth refusal, then init complete = false.
package com.quavador.dui.dds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quavador.dui.dds.agent.Agent;

public class a_2 {
    private static a_2 instance;
    private final Agent agent = new Agent();

    public static synchronized a_2 a() {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    public Agent d() {
        return agent;
    }

    public void a(Context context, final c_2 config, final d initListener, final b_2 authListener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                agent.setInitComplete(false);
                if (authListener != null) {
                    authListener.a("auth_failed", "授权失败: " + config.get("PRODUCT_ID"));
                }
                if (initListener != null) {
                    initListener.a(false);
                }
            }
        });
    }
}
