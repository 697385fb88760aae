/*
 * SOURCE retention drops the annotation from class files; its five string constants remain usable
 * as compile-time values.
 */
package com.taobao.message.container.common.action.poster;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ThreadMode {

    String POSTING = "posting";
    String MAIN = "main";
    String MAIN_ORDERED = "main_ordered";
    String BACKGROUND = "background";
    String ASYNC = "async";
}
