/*
 * Holds the per-page pop limits from the config center; each page has a uri, a segment length in
 * seconds and a maximum count per segment.
 */
package com.alibaba.poplayer.info.pageControll;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 页面频控：配置中心下发的每页弹出上限。
 */
public class PopPageControlManager {
    private static final PopPageControlManager sInstance = new PopPageControlManager();

    private volatile CopyOnWriteArrayList<PageControlInfo> mPageControlInfoList = new CopyOnWriteArrayList<>();

    public static PopPageControlManager instance() {
        return sInstance;
    }

    public void updatePageControlInfoList(CopyOnWriteArrayList<PageControlInfo> list) {
        // The whole list is swapped as one volatile write, and null becomes an empty list, so the
        // getter never returns null.
        mPageControlInfoList = list != null ? list : new CopyOnWriteArrayList<PageControlInfo>();
    }

    public CopyOnWriteArrayList<PageControlInfo> getPageControlInfoList() {
        return mPageControlInfoList;
    }

    /**
     * 一页的频控：页面 uri、时间段秒数和段内最多弹出次数。
     */
    public static class PageControlInfo {
        public String uri;
        public long freqSecs;
        public int freqMaxCount;
    }
}
