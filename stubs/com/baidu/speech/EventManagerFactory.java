// Stand-in for the Baidu speech SDK's factory (com.baidu.speech), outside code that no registry
// serves. Called members only.
package com.baidu.speech;

import android.content.Context;

public class EventManagerFactory {

    /** Only the "asr" manager exists in this stand-in. */
    public static EventManager create(Context context, String name) {
        if (!"asr".equals(name)) {
            throw new IllegalArgumentException("unsupported event manager: " + name);
        }
        return new EventManager();
    }
}
