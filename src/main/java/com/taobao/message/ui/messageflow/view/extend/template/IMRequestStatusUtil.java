/*
 * Records whether an auto-reply request is started, loading or finished, keyed by the MD5 of its
 * content, in one static map shared by all callers. CloudAutoReplyHelper sets loading before
 * sending and finished in its callbacks, and sends only when the key is absent, started or
 * finished. Every method is synchronized on the class.
 */
package com.taobao.message.ui.messageflow.view.extend.template;

import java.util.HashMap;

public class IMRequestStatusUtil {

    private final static Integer START = 1;
    private final static Integer LOADING = 2;
    private final static Integer FINISH = 3;
    /**
     * Entries are never removed one by one; only clearAllStatus empties the map.
     */
    private final static HashMap<String, Integer> statusMap = new HashMap<>();

    public static synchronized void setStartStatus(String md5Msg) {
        statusMap.put(md5Msg, START);
    }

    public static synchronized void setLoadStatus(String md5Msg) {
        statusMap.put(md5Msg, LOADING);
    }

    public static synchronized void setFinishStatus(String md5Msg){
        statusMap.put(md5Msg, FINISH);
    }

    public static synchronized boolean isLoading(String md5Msg) {
        return statusMap.containsKey(md5Msg) && LOADING.equals(statusMap.get(md5Msg));
    }

    public static synchronized boolean isFinish(String md5Msg) {
        return statusMap.containsKey(md5Msg) && FINISH.equals(statusMap.get(md5Msg));
    }

    public static synchronized boolean isStart(String md5Msg) {
        return statusMap.containsKey(md5Msg) && START.equals(statusMap.get(md5Msg));
    }

    public static synchronized boolean contains(String md5Msg) {
        return statusMap.containsKey(md5Msg);
    }

    public static synchronized void clearAllStatus() {
        statusMap.clear();
    }

}
