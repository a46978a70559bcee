/*
 * Holds one queued upload row as read back from the database: its row id, its type tag and its
 * stored JSON text. It also carries a mutable autoDeleFile flag, which stays false unless
 * setAutoDeleFile is called.
 */
package com.quavador.upload.database;

/**
 * 一条待上报记录。type 为 "json" 时 jsonStr 是事件本身；为 "file" 时 jsonStr 是 {"file": 路径}。
 */
public class UploadBean {
    /**
     * Row id the sender uses to delete the record once the upload is accepted.
     */
    private final long id;
    private final String type;
    private final String jsonStr;
    private boolean autoDeleFile;

    public UploadBean(long id, String type, String jsonStr) {
        this.id = id;
        this.type = type;
        this.jsonStr = jsonStr;
    }

    public long getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getJsonStr() {
        return jsonStr;
    }

    /**
     * 文件发送成功后是否删除该文件
     */
    public boolean isAutoDeleFile() {
        return autoDeleFile;
    }

    public void setAutoDeleFile(boolean autoDeleFile) {
        this.autoDeleFile = autoDeleFile;
    }
}
