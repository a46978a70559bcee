package com.quavinia.helperserver.event;

/**
 * The search recommendations have been loaded (VideoSearchManager).
 */
public class VideoSearchRecommendEvent {
}
