/*
 * Carries an action string and an integer option, on top of the shared Model fields, for one
 * instruction.
 */
package com.quavinia.helperserver.model;

public class Instruction extends Model {

    private String action;
    private int option;

    public String getAction() {
        return action;
    }

    public int getOption() {
        return option;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setOption(int option) {
        this.option = option;
    }
}
