package com.taobao.update.datasource;

/**
 * 更新数据的来源
 */
public class UpdateConstant {
    /** Update data scanned or fetched by a test page. */
    public static final String SCAN = "scan";
    /** Update data handed over by a script bridge. */
    public static final String JS = "js";
    /** Update data answered by the update service. */
    public static final String MTOP_SOURCE = "mtop";

    /** Config key: how often the same dex patch is tried. */
    public static final String DEXPATCH_TRY_COUNT = "dexpatch_try_count";
}
