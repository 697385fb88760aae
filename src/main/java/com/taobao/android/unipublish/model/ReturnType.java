/*
 * Six return types, each holding its string form in desc, with parse turning that string back into
 * a constant.
 */
package com.taobao.android.unipublish.model;

public enum ReturnType {
    CLIP("clip"),
    EDIT("edit"),
    EDIT_NO_MERGE("edit_no_merge"),
    PUBLISH("publish"),
    UPLOAD_MANAGER("uploadManager"),
    DRAFT("draft");

    public final String desc;

    ReturnType(String desc) {
        this.desc = desc;
    }

    /**
     * Matches exactly and case-sensitively against the desc strings. Null or an unknown value
     * yields defaultVal. For example, parse("Edit", PUBLISH) returns PUBLISH, while parse("edit",
     * PUBLISH) returns EDIT.
     */
    public static ReturnType parse(String type, ReturnType defaultVal) {
        if (type == null) {
            return defaultVal;
        }
        switch (type) {
            case "clip":
                return ReturnType.CLIP;
            case "edit":
                return ReturnType.EDIT;
            case "edit_no_merge":
                return ReturnType.EDIT_NO_MERGE;
            case "publish":
                return ReturnType.PUBLISH;
            case "uploadManager":
                return ReturnType.UPLOAD_MANAGER;
            case "draft":
                return ReturnType.DRAFT;
        }
        return defaultVal;
    }
}
