// Stand-in for the NoEncryption of the Hawk key-value store (com.orhanobut.hawk), which the app
// ships obfuscated as com.a.a.n. Not served by any registry.
package com.a.a;

/**
 * Leaves the stored text as it is: what g writes to the storage is the plain typed JSON.
 */
public class n {
    public String encrypt(String key, String value) {
        return value;
    }

    public String decrypt(String key, String value) {
        return value;
    }
}
