package com.taobao.taopai.material.request.musicreport;

/**
 * 音乐上报的类型，用于统计使用
 */
interface IMusicReportConst {
    /**
     * Report type codes are sent as strings, not integers, for statistics.
     */
    String TYPE_LISTEN = "100";//试听
    String TYPE_DOWNLOAD = "101";//下载
    String TYPE_MERGE = "102";//合成
    String TYPE_PUBLISH = "103";//发布
}
