/*
 * Holds a single result string, read and written through its getter and setter.
 */
package com.quavinia.helperserver.model;

public class Unknown extends Model {
    String result;

    public String getResult() {
        return this.result;
    }


    public void setResult(String result) {
        this.result = result;
    }
}
