package com.quavinia.helperserver.http;

import android.util.Log;
import android.view.KeyEvent;

import com.quavinia.helperserver.inject.InjectorProvider;

import fi.iki.elonen.NanoHTTPD;

/**
 * /keyevent：手机遥控器的按键（参数 keycode，Android 键值），注入为一次按键
 */
public class KeyEventHandler extends BaseHttpHandler {

    @Override
    public NanoHTTPD.Response handle(NanoHTTPD.IHTTPSession session) {
        String value = getParam(session, "keycode");
        int keyCode;
        try {
            keyCode = Integer.parseInt(value.trim());
        } catch (Exception e) {
            return error("bad keycode");
        }
        if (keyCode <= KeyEvent.KEYCODE_UNKNOWN || keyCode > KeyEvent.getMaxKeyCode()) {
            return error("bad keycode");
        }
        Log.i(TAG, "phone key:" + keyCode);
        InjectorProvider.getInstance().injectKey(keyCode);
        return success();
    }
}
