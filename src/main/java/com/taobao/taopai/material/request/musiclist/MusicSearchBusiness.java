package com.taobao.taopai.material.request.musiclist;

import com.taobao.taopai.material.bean.MusicListBean;

/**
 * Music list request that also sends the keyword JSON as search terms; results are not cached or
 * parsed here.
 */
public class MusicSearchBusiness extends MusicListBusiness {

    public MusicSearchBusiness(MusicListParams params, IMusicListListener listener) {
        super(params, listener);
    }

    @Override
    protected MusicListRequest createRequest() {
        // The base request is built first so the search terms are added on top of the shared list
        // fields.
        MusicListRequest request = super.createRequest();
        request.setSearchTerms(params.getKeywordJson());
        return request;
    }

    @Override
    protected MusicListBean parseData(String jsonStr) {
        return null;
    }

    @Override
    protected String getCacheKey() {
        // An empty cache key, together with a null parse result, keeps search results out of the
        // list cache.
        return "";
    }

    @Override
    protected void onDataLoaded(MusicListBean materialData) {
        // do nothing
    }

    @Override
    protected String getSceneName() {
        return "music_search";
    }
}
