// Stand-in for the UT analytics SDK's event builders (com.ut.mini), which no registry serves.
// A builder gathers one event into a flat map of strings for UTTracker.send. Called by ispeech
// UTUtils, AnalyticsUtils and UTPageHitHelper.
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;

public class UTHitBuilders {

    public static class UTHitBuilder {
        protected final Map<String, String> mHit = new HashMap<>();

        public UTHitBuilder setProperties(Map<String, String> properties) {
            if (properties != null) {
                mHit.putAll(properties);
            }
            return this;
        }

        public UTHitBuilder setEventPage(String page) {
            mHit.put("page", page);
            return this;
        }

        public UTHitBuilder setDurationOnEvent(long duration) {
            mHit.put("duration", String.valueOf(duration));
            return this;
        }

        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>(mHit);
            hit.put("time", String.valueOf(System.currentTimeMillis()));
            return hit;
        }
    }

    public static class UTCustomHitBuilder extends UTHitBuilder {
        public UTCustomHitBuilder(String eventName) {
            mHit.put("event", eventName);
        }
    }

    public static class UTPageHitBuilder extends UTHitBuilder {
        public UTPageHitBuilder(String page) {
            mHit.put("event", "page");
            setEventPage(page);
        }

        public UTPageHitBuilder setReferPage(String referPage) {
            mHit.put("refer_page", referPage);
            return this;
        }
    }
}
