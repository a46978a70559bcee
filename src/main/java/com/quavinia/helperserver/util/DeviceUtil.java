/*
 * Detects a USB audio card by reading /proc/asound/cards line by line through openFile and
 * searching for the text USB-Audio. openFile turns a text file into a list of lines and does not
 * throw: a missing or unreadable file yields an empty list.
 */
package com.quavinia.helperserver.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DeviceUtil {
    private static final String TAG = "DeviceUtils";
    private static final String device1 = "ZY.Ltd ZY Control Mic16k";
    private static final String device2 = "Qualsense 2.4G Air";

    public static boolean hasSoundCard() {
        List<String> deviceList = openFile("/proc/asound/cards");
        String deviceName;
        if (deviceList != null && !deviceList.isEmpty()) {
            // Scans from the last line back, and the first line containing USB-Audio returns true,
            // so the line order only changes how soon the loop stops.
            for(int i = deviceList.size() - 1; i >= 0; --i) {
                deviceName = (String)deviceList.get(i);
                if (!TextUtils.isEmpty(deviceName) && deviceName.contains("USB-Audio")) {
                    return true;
                }
            }
            return false;
        } else {
            // Reached when the file is absent, unreadable or empty, since openFile gives an empty
            // list in those cases.
            Log.i("DeviceUtils", "checkHadDevice, deviceList is Empty");
            return false;
        }
    }

    public static List<String> openFile(String fileName) {
        List<String> contents = new ArrayList();
        File file = new File(fileName);
        if (file.exists() && file.isFile() && file.canRead()) {
            BufferedReader reader = null;

            try {
                reader = new BufferedReader(new FileReader(file));

                String line;
                while((line = reader.readLine()) != null) {
                    contents.add(line);
                }
            } catch (IOException ignored) {
                ;
            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }

        return contents;
    }
}
