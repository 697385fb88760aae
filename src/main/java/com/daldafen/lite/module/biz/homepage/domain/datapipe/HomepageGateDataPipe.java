/*
 * Loads the homepage gate data (search bar, festival info, category style and category list) from
 * a single request type. onPrepare first reads the repository cache and publishes it when it holds
 * a category list, then starts the network load. Both paths need a non-null response, data and
 * cateList before handleResponse builds the SearchBarResult, FestivalResult and HomepageGateResult
 * and publishes them.
 */
package com.daldafen.lite.module.biz.homepage.domain.datapipe;

import com.daldafen.lite.core.net.mtop.UniError;
import com.daldafen.lite.module.biz.homepage.data.entity.MtopTaobaoNeedGraphql3GateLoginRequest;
import com.daldafen.lite.module.biz.homepage.data.entity.MtopTaobaoNeedGraphql3GateLoginResponse;
import com.daldafen.lite.module.biz.homepage.data.entity.MtopTaobaoNeedGraphql3GateLoginResponseData;
import com.daldafen.lite.module.biz.homepage.domain.FestivalResult;
import com.daldafen.lite.module.biz.homepage.domain.HomepageGateResult;
import com.daldafen.lite.module.biz.homepage.domain.HomepageRepository;
import com.daldafen.lite.module.biz.homepage.domain.SearchBarResult;

public class HomepageGateDataPipe extends BaseDataPipe<HomepageGateResult> {

    private final HomepageRepository repository;

    public HomepageGateDataPipe(HomepageRepository repository) {
        this.repository = repository;
    }

    @Override
    public void loadData() {
        final String perfTag = "Perf-" + tag;

        MtopTaobaoNeedGraphql3GateLoginRequest request = new MtopTaobaoNeedGraphql3GateLoginRequest();
        repository.requestMtop(true, request, MtopTaobaoNeedGraphql3GateLoginResponse.class, (response, error) -> {
            if (error != null) {
                updateError(error);
                return;
            }
            // A missing cateList counts as invalid data even when the other fields are present.
            if (response == null || response.getData() == null || response.getData().cateList == null) {
                updateError(new UniError("illegal_data", "data == null || data.cateList == null"));
            } else {
                handleResponse(response);
            }
        });
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        //queryCache
        MtopTaobaoNeedGraphql3GateLoginRequest request = new MtopTaobaoNeedGraphql3GateLoginRequest();
        repository.queryCache(request, MtopTaobaoNeedGraphql3GateLoginResponse.class, (response, error) -> {
            // Cache misses and cache errors are ignored; only loadData reports errors.
            if(response != null && response.getData() != null && response.getData().cateList != null){
                handleResponse(response);
            }
        });

        // Runs right after the cache query, so a network result arriving later replaces the cached
        // value.
        loadData();
    }

    /**
     * Precondition, checked by both callers: response, its data and data.cateList are non-null.
     */
    private void handleResponse(MtopTaobaoNeedGraphql3GateLoginResponse response) {
        MtopTaobaoNeedGraphql3GateLoginResponseData data = response.getData();

        SearchBarResult searchBarResult = new SearchBarResult(data.searchBar);

        FestivalResult festivalResult = FestivalResult.fromResponse(data);

        HomepageGateResult result = new HomepageGateResult(searchBarResult,
            festivalResult, data.cateStyle, data.cateList);
        updateData2(result);
    }

}
