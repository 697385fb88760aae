/*
 * Bundles the parsed gate data: search bar, festival, category style and category list. The
 * constructor copies the given categories into its own list. It then inserts the shared
 * FEATURED_CATE at index 0, so the featured entry leads the list.
 */
package com.daldafen.lite.module.biz.homepage.domain;

import com.daldafen.lite.module.biz.homepage.data.entity.MtopTaobaoNeedGraphql3GateLoginResponseData.CateListBean;
import com.daldafen.lite.module.biz.homepage.data.entity.MtopTaobaoNeedGraphql3GateLoginResponseData.CateStyle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomepageGateResult {

    public static final CateListBean FEATURED_CATE;

    static {
        new HomepageGateResult(
                SearchBarResult.EMPTY, FestivalResult.EMPTY, CateStyle.EMPTY, Collections.emptyList()
        );
        // A single shared instance. Every result's list holds this same object, so changing its
        // fields changes them everywhere.
        FEATURED_CATE = new CateListBean();
        FEATURED_CATE.fortCateName = "精选";
        FEATURED_CATE.fortCateId = 129104;
    }

    private final SearchBarResult searchBar;
    private final FestivalResult festival;
    private final CateStyle cateStyle;
    private final List<CateListBean> cateList = new ArrayList<>();

    public HomepageGateResult(SearchBarResult searchBar, FestivalResult festival, CateStyle cateStyle, List<CateListBean> cateList) {
        this.searchBar = searchBar;
        this.festival = festival;
        this.cateStyle = cateStyle;
        // Because the entries are copied, the caller's list is never modified, even when it is an
        // immutable empty one. If that list already holds FEATURED_CATE, the entry appears twice.
        this.cateList.addAll(cateList);
        addFeaturedCate();
    }

    private void addFeaturedCate() {
        CateListBean featured = FEATURED_CATE;
        getCateList().add(0, featured);
    }

    public CateStyle getCateStyle() {
        return cateStyle;
    }

    /**
     * Returns the internal mutable list, not a copy.
     */
    public List<CateListBean> getCateList() {
        return cateList;
    }

    public FestivalResult getFestival() {
        return festival;
    }

    public SearchBarResult getSearchBar() {
        return searchBar;
    }
}
