package com.quavinia.helperserver.host;

import com.quavinia.helperserver.util.DeviceUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.util.Arrays;
import java.util.List;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * The device's /proc/asound/cards, which DeviceUtil reads: once the host plugs in the USB voice
 * remote (AppHost.usbVoiceKey), its sound card is listed there as on a box. Every other file is
 * read for real.
 */
@Implements(value = DeviceUtil.class, isInAndroidSdk = false)
public class ShadowDeviceSoundCards {

    static volatile boolean usbRemote;

    @Implementation
    protected static List<String> openFile(String fileName) {
        if (usbRemote && "/proc/asound/cards".equals(fileName)) {
            return Arrays.asList(" 0 [Mic16k         ]: USB-Audio - ZY Control Mic16k",
                    "                      ZY.Ltd ZY Control Mic16k at usb-xhci-hcd.0.auto-1.2, full speed");
        }
        return reflector(DeviceUtilReflector.class).openFile(fileName);
    }

    @Resetter
    public static void reset() {
        usbRemote = false;
    }

    @ForType(DeviceUtil.class)
    interface DeviceUtilReflector {
        @Static
        @Direct
        List<String> openFile(String fileName);
    }
}
