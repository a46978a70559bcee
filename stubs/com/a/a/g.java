// Stand-in for the Hawk key-value store (com.orhanobut.hawk.Hawk), which the app ships obfuscated
// as com.a.a.g. Not served by any registry. Called members only, as util/Local uses them:
// a(Context) init, a(n) setEncryption, a(r) setStorage, g() build, a(k,v) put, a(k) get,
// c(k) contains, b(k) delete, a() deleteAll.
package com.a.a;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.Collection;
import java.util.Map;

/**
 * Keeps any object under a key in the given storage. A value is written as one line of text:
 * its kind and class names, then its JSON (Gson). A collection records its own class and the
 * class of its first element, so a List of beans comes back as a List of the same beans.
 */
public final class g {
    private static final char SEP = '|';

    private static r storage;
    private static n encryption;
    private static final Gson gson = new Gson();

    private g() {
    }

    public static Builder a(Context context) {
        return new Builder(context);
    }

    /** Stores value under key; a null value removes the key. */
    public static <T> boolean a(String key, T value) {
        check(key);
        if (value == null) {
            return b(key);
        }
        String text = encryption.encrypt(key, encode(value));
        return storage().put(key, text);
    }

    /** The value under key, or null when there is none or it can't be read back. */
    @SuppressWarnings("unchecked")
    public static <T> T a(String key) {
        check(key);
        Object text = storage().get(key);
        if (text == null) {
            return null;
        }
        try {
            return (T) decode(encryption.decrypt(key, text.toString()));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean b(String key) {
        check(key);
        return storage().delete(key);
    }

    public static boolean c(String key) {
        check(key);
        return storage().contains(key);
    }

    public static boolean a() {
        return storage().deleteAll();
    }

    private static r storage() {
        if (storage == null) {
            throw new IllegalStateException("g (Hawk) 未初始化，请先调用 g.a(context)...g()");
        }
        return storage;
    }

    private static void check(String key) {
        if (key == null || key.length() == 0) {
            throw new IllegalArgumentException("key 不能为空");
        }
    }

    /**
     * "O|class|json" for an object, "C|collection class|element class|json" for a collection
     * ("" as element class when it is empty), "M|map class|json" for a map of JSON values.
     */
    private static String encode(Object value) {
        String json = gson.toJson(value);
        if (value instanceof Collection) {
            String element = "";
            for (Object item : (Collection<?>) value) {
                if (item != null) {
                    element = item.getClass().getName();
                    break;
                }
            }
            return "C" + SEP + value.getClass().getName() + SEP + element + SEP + json;
        }
        if (value instanceof Map) {
            return "M" + SEP + value.getClass().getName() + SEP + json;
        }
        return "O" + SEP + value.getClass().getName() + SEP + json;
    }

    @SuppressWarnings("unchecked")
    private static Object decode(String text) throws Exception {
        char kind = text.charAt(0);
        int first = text.indexOf(SEP, 2);
        Class<?> type = Class.forName(text.substring(2, first));
        if (kind == 'C') {
            int second = text.indexOf(SEP, first + 1);
            String element = text.substring(first + 1, second);
            Collection<Object> result = newCollection(type);
            JsonArray array = JsonParser.parseString(text.substring(second + 1)).getAsJsonArray();
            Class<?> elementType = element.isEmpty() ? Object.class : Class.forName(element);
            for (JsonElement item : array) {
                result.add(gson.fromJson(item, elementType));
            }
            return result;
        }
        return gson.fromJson(text.substring(first + 1), type);
    }

    /**
     * A new empty collection of the stored class, or an ArrayList (a LinkedHashSet for a set) when
     * that class can't be made, such as a sub-list or an unmodifiable view.
     */
    @SuppressWarnings("unchecked")
    private static Collection<Object> newCollection(Class<?> type) {
        try {
            return (Collection<Object>) type.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            return java.util.Set.class.isAssignableFrom(type) ? new java.util.LinkedHashSet<>() : new java.util.ArrayList<>();
        }
    }

    /**
     * Collects the settings; g() makes them the store's.
     */
    public static final class Builder {
        private n encryption = new n();
        private r storage;

        Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("context 不能为空");
            }
        }

        public Builder a(n encryption) {
            this.encryption = encryption;
            return this;
        }

        public Builder a(r storage) {
            this.storage = storage;
            return this;
        }

        public void g() {
            if (storage == null) {
                throw new IllegalStateException("未设置存储 (r)");
            }
            g.encryption = encryption;
            g.storage = storage;
        }
    }
}
