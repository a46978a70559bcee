package com.quavinia.helperserver.event;

/**
 * The home key was pressed (HelperService's HomeKeyReceiver); RoleActivity stops speaking.
 */
public class HomeEvent {
}
