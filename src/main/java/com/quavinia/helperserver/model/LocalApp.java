/*
 * Describes one app by name, package and type, on top of the shared Model fields.
 */
package com.quavinia.helperserver.model;

public class LocalApp extends Model {
    private String name;
    private String pkg;
    private int type;

    public String getName() {
        return name;
    }

    public String getPkg() {
        return pkg;
    }

    public int getType() {
        return type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Prints only name, pkg and type; the inherited Model fields such as keyword and errorCode are
     * not included.
     */
    @Override
    public String toString() {
        return "LocalApp{" +
                "name='" + name + '\'' +
                ", pkg='" + pkg + '\'' +
                ", type=" + type +
                '}';
    }
}
