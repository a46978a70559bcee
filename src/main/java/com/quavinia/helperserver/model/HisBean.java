/*
 * Empty base type, so history entries can share a common type; HisItem extends it.
 */
package com.quavinia.helperserver.model;

public class HisBean {

    public HisBean() {
    }
}
