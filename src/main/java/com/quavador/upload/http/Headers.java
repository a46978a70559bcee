/*
 * Keeps request headers as two parallel lists that share one index, in insertion order. Repeated
 * names stay as separate entries, and name or value throws IndexOutOfBoundsException outside
 * 0..size()-1.
 */
package com.quavador.upload.http;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求头，按加入顺序
 */
public class Headers {
    private final List<String> names = new ArrayList<String>();
    private final List<String> values = new ArrayList<String>();

    public Headers add(String name, String value) {
        names.add(name);
        values.add(value);
        return this;
    }

    public int size() {
        return names.size();
    }

    public String name(int index) {
        return names.get(index);
    }

    public String value(int index) {
        return values.get(index);
    }
}
