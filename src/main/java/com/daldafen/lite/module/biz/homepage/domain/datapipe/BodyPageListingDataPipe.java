/*
 * Pages through the body page listing for a homepage type. startSearch stores the keyword, resets
 * the offset to 0, sets the loading flag and loads; each successful response is published and
 * moves the offset forward by 20, so a later loadData call fetches the next page. reset clears
 * offset and keyword without loading, and only stop clears the loading flag.
 */
package com.daldafen.lite.module.biz.homepage.domain.datapipe;

import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.daldafen.lite.core.net.mtop.UniError;
import com.daldafen.lite.module.biz.homepage.data.entity.MtopTaobaoSebpDinamicxGateRequest;
import com.daldafen.lite.module.biz.homepage.data.entity.MtopTaobaoSebpDinamicxGateResponse;
import com.daldafen.lite.module.biz.homepage.domain.BodyPageResult;
import com.daldafen.lite.module.biz.homepage.domain.DXGateParamFactory;
import com.daldafen.lite.module.biz.homepage.domain.HomepageRepository;

public class BodyPageListingDataPipe extends BaseDataPipe<BodyPageResult> {

    private final HomepageRepository repository;
    private final int pageSize;
    private final int homepageType;

    public BodyPageListingDataPipe(HomepageRepository repository, int homepageType, int pageSize) {
        this.repository = repository;
        this.homepageType = homepageType;
        new PlaceholderDataPipe(repository);
        this.pageSize = pageSize;
    }

    /**
     * loadData does nothing and the constructor ignores the repository, so this pipe never
     * publishes a value by itself.
     */
    static class PlaceholderDataPipe extends BaseDataPipe<BodyPageResult> {
        PlaceholderDataPipe(HomepageRepository repository) {
            super();
        }

        @Override
        public void loadData() {
        }

    }

    /**
     * Start index of the next page: 0, then 20, 40 and so on after each successful response.
     */
    private int offset = 0;
    private String keyword = "";
    private boolean loading = false;

    /**
     * keyword may be null here, replacing the empty default used by reset.
     */
    public void startSearch(@Nullable String keyword) {
        this.offset = 0;
        this.keyword = keyword;
        this.loading = true;
        loadData();
    }

    public void stop() {
        this.loading = false;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Leaves the loading flag unchanged; the next loadData starts from the first page with an
     * empty keyword.
     */
    public void reset() {
        offset = 0;
        keyword = "";
    }

    @Override
    public void loadData() {
        String name = DXGateParamFactory.getMorePageName(homepageType);
        // The offset and the 20 passed here match the step added to offset after a successful
        // response.
        JSONObject param = DXGateParamFactory.buildTabParams(homepageType, pageSize, keyword, offset, 20);

        MtopTaobaoSebpDinamicxGateRequest request = repository.buildRequest(name, "homepage", param);
        repository.requestMtop(false, request, MtopTaobaoSebpDinamicxGateResponse.class, (response, error) -> {
            if (error != null) {
                updateError(error);
                return;
            }
            if (response == null || response.getData() == null) {
                updateError(new UniError("illegal_data", "data == null || data.getData() == null"));
            } else {
                updateData2(new BodyPageResult(response.getData()));
                // Advances only on success, so a failed page is requested again at the same
                // offset; after two successes offset is 40.
                offset += 20;
            }
        });
        final String perfTag = "Perf-" + tag;
    }

}
