/*
 * Model of a view attribute: viewType names how viewValue is shown (text, icon font, web image,
 * local image or rich text), and show defaults to true.
 */
package com.taobao.message.container.common.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Attr {
    @ViewType
    public String viewType;
    public String viewValue;
    public boolean show = true;

    @Override
    public String toString() {
        return "Attr{" +
                "viewType='" + viewType + '\'' +
                ", viewValue='" + viewValue + '\'' +
                ", show=" + show +
                '}';
    }

    /**
     * Unlike Action.ActionType, ViewType carries no StringDef, so annotating viewType with it
     * constrains nothing; the values are plain strings.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ViewType {
        String TEXT = "text";
        String ICONFONT = "iconfont";
        String WEBIMAGE = "webImage";
        String LOCALIMAGE = "localImage";
        String RICHTEXT = "richtext";
    }
}
