// Stand-in for the UT device-id SDK (com.ut.device), which no registry serves. The device id is a
// random UUID made on first use and kept in the app's SharedPreferences. Called by ispeech
// system/UUID.initUUID.
package com.ut.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UTDevice {
    private static final String PREFS = "ut_device";
    private static final String KEY_UTDID = "utdid";

    public static synchronized String getUtdid(Context context) {
        SharedPreferences sp = context.getApplicationContext()
                .getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String utdid = sp.getString(KEY_UTDID, null);
        if (utdid == null) {
            utdid = UUID.randomUUID().toString();
            sp.edit().putString(KEY_UTDID, utdid).apply();
        }
        return utdid;
    }
}
