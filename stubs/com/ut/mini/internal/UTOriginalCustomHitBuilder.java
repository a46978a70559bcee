// Stand-in for the UT analytics SDK's raw event builder (com.ut.mini.internal), which no registry
// serves: page, numeric event id, three free arguments and properties, flattened for
// UTTracker.send. Called by ispeech UTUtils.reportVPMEvent.
package com.ut.mini.internal;

import com.ut.mini.UTHitBuilders;

import java.util.Map;

public class UTOriginalCustomHitBuilder extends UTHitBuilders.UTHitBuilder {

    public UTOriginalCustomHitBuilder(String page, int eventId, String arg1, String arg2,
            String arg3, Map<String, String> properties) {
        setProperties(properties);
        setEventPage(page);
        mHit.put("event_id", String.valueOf(eventId));
        mHit.put("arg1", arg1);
        mHit.put("arg2", arg2);
        mHit.put("arg3", arg3);
    }
}
