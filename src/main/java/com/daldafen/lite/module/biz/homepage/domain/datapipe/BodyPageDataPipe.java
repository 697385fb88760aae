/*
 * Loads the homepage body page for one homepage type and page size, building the page name and
 * parameters from DXGateParamFactory on each load. onPrepare issues fetchHomepage and publishes
 * its data only on success, then calls loadData, whose requestHomepage result is published as data
 * or as an error.
 */
package com.daldafen.lite.module.biz.homepage.domain.datapipe;

import com.alibaba.fastjson.JSONObject;
import com.daldafen.lite.core.net.mtop.UniError;
import com.daldafen.lite.module.biz.homepage.domain.BodyPageResult;
import com.daldafen.lite.module.biz.homepage.domain.DXGateParamFactory;
import com.daldafen.lite.module.biz.homepage.domain.HomepageRepository;

public class BodyPageDataPipe extends BaseDataPipe<BodyPageResult> {

    private final HomepageRepository repository;
    private final int pageSize;
    private final int homepageType;

    public BodyPageDataPipe(HomepageRepository repository, int homepageType, int pageSize) {
        this.repository = repository;
        this.homepageType = homepageType;
        this.pageSize = pageSize;
    }

    @Override
    public void loadData() {
        final String perfTag = "Perf-" + tag;
        String name = DXGateParamFactory.getPageName(homepageType);
        JSONObject param = DXGateParamFactory.buildCateParams(homepageType, pageSize);
        repository.requestHomepage(name, param, (data, error) -> {
            if (error != null) {
                updateError(error);
                return;
            }
            // A response with no error and no data is turned into an "illegal_data" error, so
            // observers still receive a result.
            if (data == null) {
                updateError(new UniError("illegal_data", "data == null "));
            } else {
                updateData2(new BodyPageResult(data));
            }
        });
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        String name = DXGateParamFactory.getPageName(homepageType);
        JSONObject param = DXGateParamFactory.buildCateParams(homepageType, pageSize);

        // Failures from this call are dropped; error reporting is left to loadData.
        repository.fetchHomepage(name, param, (data, error) -> {
            if (data != null && error == null) {
                updateData2(new BodyPageResult(data));
            }
        });
        // Runs without waiting for fetchHomepage; whichever callback arrives last becomes the
        // subject's current value.
        loadData();
    }
}
