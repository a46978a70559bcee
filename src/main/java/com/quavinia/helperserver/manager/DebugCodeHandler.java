/*
 * Watches key events for hidden input sequences. Up-key presses are counted within a five-second
 * window, and a ResEvent is posted once more than ten arrive. Digit presses are appended to a
 * buffer that is compared with fixed codes: one turns on logging, another flips the
 * test-environment setting and saves it. The buffer resets after a five-second gap. One shared
 * instance holds every counter and the buffer, and every call changes them, so events must arrive
 * in the order they happen.
 */
package com.quavinia.helperserver.manager;

import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.quavinia.helperserver.AppLike;
import com.quavinia.helperserver.api.ApiServer;
import com.quavinia.helperserver.event.ResEvent;
import com.quavinia.helperserver.util.Local;
import com.quavinia.helperserver.util.LogUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 调试暗码按键处理：
 * - 5 秒内连按方向上键超过十次 → 发送 ResEvent
 * - 数字键 022116  → 开启日志
 * - 数字键 161529  → 切换测试/正式 API 环境
 * - 数字键 180522  → 未使用
 */
public class DebugCodeHandler {

    private final String logUnlockCode = "022116";
    private final String testSwitchCode = "161529";
    private final String reserveCode = "180522";

    /**
     * Grows by one digit per key-down and is not cleared after a match, so a code matches only
     * when typed from an empty or freshly reset buffer; 1022116 never matches 022116.
     */
    private String inputBuffer = "";
    /**
     * 0 means no up-key window is open; otherwise the time the current window began.
     */
    private long firstKeyTime = 0;
    /**
     * Holds the time of the buffer's first digit, not the latest one, so a whole code must be
     * typed within five seconds of its first digit.
     */
    private long lastKeyTime;
    private int keyPressCount = 0;

    private static volatile DebugCodeHandler instance;

    private DebugCodeHandler() {
    }

    public static DebugCodeHandler getInstance() {
        if (instance == null) {
            synchronized (DebugCodeHandler.class) {
                if (instance == null) {
                    instance = new DebugCodeHandler();
                }
            }
        }
        return instance;
    }

    /**
     * 判断 keyCode 是否为数字键 0~9
     */
    private boolean isDigitKey(int keyCode) {
        // Accepts top-row and numeric-keypad digits; each range is contiguous in KeyEvent, which
        // digitValue relies on.
        return (KeyEvent.KEYCODE_0 <= keyCode && keyCode <= KeyEvent.KEYCODE_9)
                || (KeyEvent.KEYCODE_NUMPAD_0 <= keyCode && keyCode <= KeyEvent.KEYCODE_NUMPAD_9);
    }

    /**
     * 将数字键 keyCode 转为实际数字值
     */
    private int digitValue(int keyCode) {
        if (KeyEvent.KEYCODE_0 <= keyCode && keyCode <= KeyEvent.KEYCODE_9) {
            // KEYCODE_5 minus KEYCODE_0 gives 5, and the keypad range works the same way.
            return keyCode - KeyEvent.KEYCODE_0;
        } else if (KeyEvent.KEYCODE_NUMPAD_0 <= keyCode && keyCode <= KeyEvent.KEYCODE_NUMPAD_9) {
            return keyCode - KeyEvent.KEYCODE_NUMPAD_0;
        }
        return -1;
    }


    /**
     * 拦截按键事件，识别调试暗码。
     */
    public void onKeyEvent(int keyCode, KeyEvent event) {
        Log.i("test_log", "keyCode:" + keyCode + "  event:" + event.getAction());
        // 连按方向上键超过十次时发送 ResEvent
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (firstKeyTime == 0) {
                firstKeyTime = System.currentTimeMillis();
                keyPressCount = 1;
                return;
            } else {
                // A press more than 5000 ms after the window opened starts a new window that
                // counts itself as 1.
                if (System.currentTimeMillis() - firstKeyTime > 5000) {
                    keyPressCount = 1;
                    firstKeyTime = System.currentTimeMillis();
                    return;
                } else {
                    keyPressCount++;
                    // Posts on the 11th press within the window and again on every further press,
                    // because the count is not reset here.
                    if (keyPressCount > 10) {
                        EventBus.getDefault().post(new ResEvent(true));
                        return;
                    }
                }
            }
        }

        if (isDigitKey(keyCode)) {
            // Only key-down events add a digit, so one physical press adds one digit.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                return;
            }

            int digit = digitValue(keyCode);
            if (inputBuffer.isEmpty()) {
                lastKeyTime = System.currentTimeMillis();
                inputBuffer += digit;
            } else {
                // A digit more than 5000 ms after the buffer's first digit discards the buffer and
                // starts over with this digit.
                if (System.currentTimeMillis() - lastKeyTime > 5000) {
                    lastKeyTime = System.currentTimeMillis();
                    inputBuffer = "";
                    inputBuffer += digit;
                } else {
                    inputBuffer += digit;
                }
            }
            // 日志解锁暗码
            if (logUnlockCode.equals(inputBuffer)) {
                Toast.makeText(AppLike.getContext(), "打开log", Toast.LENGTH_SHORT).show();
                LogUtil.open();
            }
            // 测试/正式 环境切换暗码：161529
            else if (testSwitchCode.equals(inputBuffer)) {
                // Flips the current environment, saves the choice under isTest and applies it, so
                // each completed code toggles once.
                boolean switchToTest = !ApiServer.getInstance().isTest();
                Local.savePref("isTest", switchToTest);
                ApiServer.getInstance().changeTest(switchToTest);
                Toast.makeText(
                        AppLike.getContext(),
                        "当前环境：" + (switchToTest ? "线下" : "线上"),
                        Toast.LENGTH_SHORT
                ).show();
            }
        }
    }
}
