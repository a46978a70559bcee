// Stand-in for the Storage interface of the Hawk key-value store (com.orhanobut.hawk), which the
// app ships obfuscated as com.a.a.r. Not served by any registry. util/Local.FileStorage implements it.
package com.a.a;

/**
 * Where the store keeps its entries: one text value per key.
 */
public interface r {
    <T> boolean put(String key, T value);

    <T> T get(String key);

    boolean delete(String key);

    boolean deleteAll();

    boolean contains(String key);
}
