/*
 * Runs a music list request as a keyword search. It reuses the parent's request and adds the
 * keyword JSON as search terms. Its cache hooks return null or an empty path, and deliverResult
 * does nothing.
 */
package com.taobao.taopai.material.request.musiclist;

import com.taobao.taopai.material.bean.MusicListBean;

public class MusicSearchBusiness extends MusicListBusiness {

    public MusicSearchBusiness(MusicListParams params, IMusicListListener listener) {
        super(params, listener);
    }

    @Override
    protected MusicListRequest createRequest() {
        MusicListRequest request = super.createRequest();
        // An empty or null keyword makes getKeywordJson return an empty string, so the search
        // terms are empty.
        request.setSearchTerms(params.getKeywordJson());
        return request;
    }

    @Override
    protected MusicListBean parseCachedItem(String jsonStr) {
        return null;
    }

    @Override
    protected String getCachePath() {
        return "";
    }

    @Override
    protected void deliverResult(MusicListBean materialData) {
        // do nothing
    }

    @Override
    protected String getType() {
        return "music_search";
    }
}
