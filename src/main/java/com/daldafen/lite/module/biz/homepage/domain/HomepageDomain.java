/*
 * Owns the homepage data pipes built over one HomepageRepository. The gate, search word and group
 * home pipes are created once in the constructor. Body page and body listing pipes are created on
 * demand and cached in concurrent maps. prefetch starts loading the gate, the search words and the
 * featured body page. release calls onPrepare on those same three pipes.
 */
package com.daldafen.lite.module.biz.homepage.domain;

import com.daldafen.lite.module.biz.homepage.domain.datapipe.BodyPageDataPipe;
import com.daldafen.lite.module.biz.homepage.domain.datapipe.BodyPageListingDataPipe;
import com.daldafen.lite.module.biz.homepage.domain.datapipe.GroupHomeDataPipe;
import com.daldafen.lite.module.biz.homepage.domain.datapipe.HomepageGateDataPipe;
import com.daldafen.lite.module.biz.homepage.domain.datapipe.SearchWordDataPipe;
import com.daldafen.lite.module.biz.homepage.util.MapUtils;

import java.util.concurrent.ConcurrentHashMap;

public final class HomepageDomain {

    private final HomepageRepository repository;
    private final HomepageGateDataPipe gatePipe;
    private final SearchWordDataPipe searchWordPipe;
    private final GroupHomeDataPipe groupHomePipe;
    /**
     * Keyed by an autoboxed Integer id; the initial capacity of 8 only sizes the map and does not
     * limit it.
     */
    private final ConcurrentHashMap<Object, BodyPageDataPipe> bodyPageCache = new ConcurrentHashMap<>(8);
    private final ConcurrentHashMap<Object, BodyPageListingDataPipe> bodyPageListingCache = new ConcurrentHashMap<>(8);

    public HomepageDomain(HomepageRepository repository) {
        this.repository = repository;
        this.gatePipe = new HomepageGateDataPipe(repository);
        this.searchWordPipe = new SearchWordDataPipe(repository);
        this.groupHomePipe = new GroupHomeDataPipe(repository);
    }

    /**
     * The cache key is fortCateId alone. tabIndex is not part of the key and only reaches the
     * factory lambda.
     */
    public BodyPageDataPipe getBodyPageDataPipe(int fortCateId, int tabIndex) {
        return MapUtils.getOrCreate(this.bodyPageCache, fortCateId, () -> {
            return new BodyPageDataPipe(HomepageDomain.this.repository, fortCateId, tabIndex);
        });
    }

    public HomepageGateDataPipe getGatePipe() {
        return gatePipe;
    }

    public void prefetch() {
        HomepageGateDataPipe homepageGateDataPipe = getGatePipe();
        homepageGateDataPipe.loadData();
        SearchWordDataPipe searchWordDataPipe = getSearchWordPipe();
        searchWordDataPipe.loadData();
        // Uses the featured id with tab 0, the same key that release looks up, so both methods
        // work on one cached pipe.
        BodyPageDataPipe bodyPageDataPipe = getBodyPageDataPipe(HomepageGateResult.FEATURED_CATE.fortCateId, 0);
        bodyPageDataPipe.loadData();
    }

    public GroupHomeDataPipe getGroupHomePipe() {
        return groupHomePipe;
    }

    @SuppressWarnings("UnusedReturnValue")
    public BodyPageListingDataPipe getBodyPageListingDataPipe(int ruleId, int tabIndex) {
        // Keyed by ruleId only; as in getBodyPageDataPipe, tabIndex is passed only to the factory.
        return MapUtils.getOrCreate(this.bodyPageListingCache, ruleId, () -> new BodyPageListingDataPipe(HomepageDomain.this.repository, ruleId, tabIndex));
    }

    public SearchWordDataPipe getSearchWordPipe() {
        return searchWordPipe;
    }

    public void release() {
        HomepageGateDataPipe homepageGateDataPipe = getGatePipe();
        homepageGateDataPipe.onPrepare();
        SearchWordDataPipe searchWordDataPipe = getSearchWordPipe();
        searchWordDataPipe.onPrepare();
        BodyPageDataPipe bodyPageDataPipe = getBodyPageDataPipe(HomepageGateResult.FEATURED_CATE.fortCateId, 0);
        bodyPageDataPipe.onPrepare();
    }
}
