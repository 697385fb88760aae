/*
 * String status values for the initialization life cycle: begin, in progress, rebase begun,
 * failed, first local page loaded, and all data loaded.
 */
package com.taobao.message.datasdk.kit.provider.init;

public class InitStatusConstant {

    public static final String STATUS_BEGIN_INIT = "BEGIN_INIT";

    public static final String STATUS_INITING = "INITING";

    public static final String STATUS_BEGIN_REBASE = "BEGIN_REBASE";

    public static final String STATUS_INIT_FAILED = "INIT_FAILED";
    /**
     * 本地首次加载完毕
     */
    public static final String STATUS_FIRST_PAGE_INIT_SUCCESS = "FIRST_PAGE_INIT_SUCCESS";
    /**
     * 初始化全部数据完毕
     */
    public static final String STATUS_INIT_SUCCESS = "INIT_SUCCESS";
}
