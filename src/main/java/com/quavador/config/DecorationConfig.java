/*
 * Holds a local kernel's resource settings: a resource file path, the asset names to copy, their
 * asset subfolders and a mode. getResourceInfo picks the target subfolder, and toJson serializes
 * the path, mode and names.
 */
package com.quavador.config;

import com.quavador.ErrorMessages;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * 本地内核的资源配置：资源文件路径、需要从 assets 拷贝的资源名及其所在子目录、工作模式
 */
public class DecorationConfig {
    private String resBinPath;
    private String[] assetsResNames;
    private Map<String, String> assetsResFolders;
    private int mode;

    public void setResBinPath(String resBinPath) {
        this.resBinPath = resBinPath;
    }

    public void setAssetsResNames(String[] assetsResNames) {
        this.assetsResNames = assetsResNames;
    }

    public String[] getAssetsResNames() {
        return assetsResNames;
    }

    public Map<String, String> getAssetsResFolders() {
        return assetsResFolders;
    }

    /**
     * 资源拷贝到的子目录：第一个资源所在的 assets 子目录，没有时为 null（应用私有目录）
     */
    public String getResourceInfo() {
        if (assetsResFolders != null && assetsResNames != null && assetsResNames.length > 0) {
            // Only the first name is looked up, e.g. names [a, b] with folders {a: x} give x
            // whatever b maps to.
            return assetsResFolders.get(assetsResNames[0]);
        }
        return null;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        ErrorMessages.putValue(json, "resBinPath", resBinPath);
        ErrorMessages.putValue(json, "mode", mode);
        // assetsResFolders is not serialized, and assetsResNames is left out entirely when null
        // rather than written as an empty array.
        if (assetsResNames != null) {
            JSONArray names = new JSONArray();
            for (String name : assetsResNames) {
                names.put(name);
            }
            ErrorMessages.putValue(json, "assetsResNames", names);
        }
        return json;
    }
}
