package com.taobao.taopai.dsl.existView;

public class ViewInfo {
    public String name;
    public String value;
    /** The view's id in the record page's description, and the group of bindings it belongs to ("process", "setting"). */
    public String id;
    public String category;

    @Override
    public boolean equals(Object obj) {
        // This compares name with the other object itself, so it is true only when obj is a String
        // equal to name.
        return name.equals(obj);
    }
}
