/*
 * Carries an encyclopedia answer text in des, on top of the shared Model fields.
 */
package com.quavinia.helperserver.model;

/**
 * 百科信息
 */
public class Baike extends Model {
    //答案，详情
    String des;

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }
}
