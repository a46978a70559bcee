package com.quavinia.helperserver.host;

import android.content.Context;
import android.content.Intent;

import com.jakewharton.processphoenix.ProcessPhoenix;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * On a device ProcessPhoenix.triggerRebirth starts its activity in the :phoenix process, which
 * kills the app's process and starts the given intents in a new one, and ends the calling process
 * (Runtime.exit). Here the host is that one process: the restart is recorded and its intents are
 * started in this process, which goes on (the app's kill of its own pid is recorded by Robolectric).
 */
@Implements(value = ProcessPhoenix.class, isInAndroidSdk = false)
public class ShadowProcessPhoenix {

    /** The intents of each restart, in order. */
    public static final List<Intent[]> rebirths = new ArrayList<>();

    @Implementation
    protected static void triggerRebirth(Context context, Intent... nextIntents) {
        System.out.println("[host] restart through ProcessPhoenix: " + Arrays.toString(nextIntents));
        rebirths.add(nextIntents);
        context.startActivities(nextIntents);
    }

    @Resetter
    public static void reset() {
        rebirths.clear();
    }
}
