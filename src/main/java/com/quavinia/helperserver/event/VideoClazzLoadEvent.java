package com.quavinia.helperserver.event;

/**
 * The video category list has been loaded (VideoCatalogManager).
 */
public class VideoClazzLoadEvent {
}
