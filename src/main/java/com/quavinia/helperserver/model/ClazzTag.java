package com.quavinia.helperserver.model;

import java.util.List;

/**
 * One filter row of the category screen: its title ("类型", "时间", "地区") and its choices.
 */
public class ClazzTag {
    private String name;
    private List<String> list;

    public ClazzTag(String name, List<String> list) {
        this.name = name;
        this.list = list;
    }

    public String getName() {
        return name;
    }

    public List<String> getList() {
        return list;
    }
}
