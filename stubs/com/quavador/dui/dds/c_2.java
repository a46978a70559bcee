// Stand-in for the dialog SDK's init config (com.quavador.dui.dds.c_2), outside code that no registry serves.
// a(key, value) adds one config entry.
package com.quavador.dui.dds;

import java.util.HashMap;
import java.util.Map;

public class c_2 {
    private final Map<String, String> config = new HashMap<String, String>();

    public c_2 a(String key, String value) {
        config.put(key, value);
        return this;
    }

    String get(String key) {
        return config.get(key);
    }
}
