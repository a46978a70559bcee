package com.quavinia.helperserver;

import android.os.Looper;

import com.yunos.tv.exdeviceservice.client.BaseActivity;
import com.yunos.tv.exdeviceservice.client.EXDeviceManager;
import com.yunos.tv.exdeviceservice.keyboard.CombKeyEvent;
import com.yunos.tv.exdeviceservice.keyboard.DKeyEvent;
import com.yunos.tv.exdeviceservice.client.KeyEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The external-device client (com.yunos.tv.exdeviceservice) without its native service
 * library: the connect fails as the client handles it, and events the service sends reach the
 * listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class ExDeviceTest {

    private final List<String> heard = new ArrayList<>();

    private final EXDeviceManager.InitListener2 initListener = new EXDeviceManager.InitListener2() {
        @Override
        public void onSuccess() {
            heard.add("success");
        }

        @Override
        public void onFailed() {
            heard.add("failed");
        }
    };

    @Test
    public void withoutTheServiceTheConnectFailsAndInitMayRunAgain() {
        // The client's host screen connects on resume and disconnects on pause.
        ActivityController<BaseActivity> screen = Robolectric.buildActivity(BaseActivity.class).setup();
        screen.pause();
        shadowOf(Looper.getMainLooper()).idle();

        EXDeviceManager em = EXDeviceManager.getInstance();
        em.init(RuntimeEnvironment.getApplication(), initListener);
        shadowOf(Looper.getMainLooper()).idle();
        // A failed connect returns to the initial state, so the next init tries again.
        em.init(RuntimeEnvironment.getApplication(), initListener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[failed, failed]", heard.toString());
        screen.resume().pause().destroy();
    }

    @Test
    public void aKeyEventFromTheServiceReachesTheKeyListener() {
        EXDeviceManager em = EXDeviceManager.getInstance();
        em.setKeyEventListener(new KeyEventListener() {
            @Override
            public void onDKeyEvent(DKeyEvent event) {
                heard.add("key of " + event.getDeviceId() + ": " + event.getEventData().state + " keys");
            }

            @Override
            public void onCombKeyEvent(CombKeyEvent event) {
                heard.add("combination " + event.getCombKey());
            }
        });
        // What the native service calls (the "onEvent" name given to the connect): a key event (2) of device 7.
        ReflectionHelpers.callInstanceMethod(em, "onEvent",
                ReflectionHelpers.ClassParameter.from(int.class, 2), ReflectionHelpers.ClassParameter.from(int.class, 7));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[key of 7: 0 keys]", heard.toString());
    }
}
