/*
 * Loads the search hint words as a list of JSON objects. buildRequest fills in a fixed area and
 * source plus the device id from the repository, and both the network load and the cache read use
 * it. Unlike the other pipes, onPrepare only reads the cache and does not call loadData, so a
 * network request needs an explicit loadData. loadIfNeeded skips that request once the cache has
 * published.
 */
package com.daldafen.lite.module.biz.homepage.domain.datapipe;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.daldafen.lite.core.net.mtop.UniError;
import com.daldafen.lite.module.biz.homepage.data.entity.search.MtopTaobaoWsearchSuggestRequest;
import com.daldafen.lite.module.biz.homepage.domain.HomepageRepository;

import java.util.List;

import mtopclass.mtop.taobao.wsearch.suggest.MtopTaobaoWsearchSuggestResponse;

/**
 * 加载搜索词管线
 */
public final class SearchWordDataPipe extends BaseDataPipe<List<JSONObject>> {

    private final HomepageRepository repository;

    public SearchWordDataPipe(HomepageRepository repository) {
        this.repository = repository;
    }

    @NonNull
    private MtopTaobaoWsearchSuggestRequest buildRequest() {
        MtopTaobaoWsearchSuggestRequest request = new MtopTaobaoWsearchSuggestRequest();
        request.setArea("taoxiaopu_hintq");
        request.setSrc("shouye");
        request.setUtd_id(repository.getUtdid());
        return request;
    }

    @Override
    public void loadData() {
        MtopTaobaoWsearchSuggestRequest request = buildRequest();
        repository.requestMtop(true, request, MtopTaobaoWsearchSuggestResponse.class, (response, error) -> {
            if (error != null) {
                updateError(error);
                return;
            }
            if (response == null || response.getData() == null) {
                updateError(new UniError("illegal_data", "data == null || data.getData() == null"));
            } else {
                // The result list is published as is; if getResult returns null, the published
                // result is not a success.
                updateData2(response.getData().getResult());
            }
        });
    }

    @Override
    public void onPrepare() {
        super.onPrepare();

        // 读缓存
        MtopTaobaoWsearchSuggestRequest request = buildRequest();
        repository.queryCache(request, MtopTaobaoWsearchSuggestResponse.class, (response, error) -> {
            // Cache errors are ignored without publishing, so hasData stays false when nothing was
            // cached.
            if (error != null) return;
            if (response != null && response.getData() != null) {
                updateData2(response.getData().getResult());
            }
        });
    }

}
