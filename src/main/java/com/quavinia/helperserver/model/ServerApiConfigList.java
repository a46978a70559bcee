package com.quavinia.helperserver.model;

import java.util.List;

/**
 * Versioned list of request intervals from the server; ServerConfigManager looks them up by
 * label.
 */
public class ServerApiConfigList {
    private String version;
    private List<ServerApiConfig> list;

    public String getVersion() {
        return version;
    }

    public List<ServerApiConfig> getList() {
        return list;
    }

    /**
     * True only for a non-null, non-empty list.
     */
    public boolean hasData() {
        return list != null && !list.isEmpty();
    }
}
