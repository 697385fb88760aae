package com.taobao.message.kit.provider;

import java.util.Map;

/**
 * 页面埋点
 */

public interface PageTrackProvider {

    /**
     * 更新页面名称及所有object
     * @param pageObject
     * @param pageName
     */
    void updatePageName(Object pageObject, String pageName);

    /**
     * 更新页面 utparam
     * @param pageObject
     * @param utParam
     */
    void updatePageUtparam(Object pageObject, String utParam);

    /**
     * 更新页面属性
     * @param pageObject
     * @param properties
     */
    void updatePageProperties(Object pageObject, Map<String, String> properties);

    /**
     * 更新下一个页面属性
     * @param properties
     */
    void updateNextPageProperties(Map<String, String> properties);

    /**
     * 更新点击事件 （old muat）
     * @param args
     * @param spmA
     * @param spmB
     * @param resultId
     * @param pageObject
     */
    void updateCntSpm(Object pageObject, String args, String spmA, String spmB, String resultId);

    /**
     * 更新点击事件
     * @param pageObject
     * @param url
     * @param spmA
     * @param spmB
     * @param resultId
     */
    void updateUrlSpm(Object pageObject, String url, String spmA, String spmB, String resultId);

}
