/*
 * Three page animation kinds, each carrying the lowercase string returned by getType.
 */
package com.taobao.message.ui.messageflow.view.extend.official.compat;

public enum PageAnimationType {
    BOTTOM("bottom"), RIGHT("right"), FADE("fade");

    private String type;
    PageAnimationType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
