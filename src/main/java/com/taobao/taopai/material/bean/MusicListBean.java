package com.taobao.taopai.material.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.taopai.business.music2.request.list.MusicInfo;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a music list and where it stands among the pages.
 */
public class MusicListBean implements Serializable {

    public static class PageInfo implements Serializable {
        public int currentPage;
        public int totalPage;
    }

    @JSONField(name = "pageInfo")
    public PageInfo mPageInfo;

    @JSONField(name = "musicInfoList")
    public List<MusicInfo> mMusicInfoList;

    public List<MusicInfo> getMusicInfoList() {
        return mMusicInfoList;
    }
}
