/*
 * Renders the homepage top search bar with DinamicX and re-renders it with fresh data. When the
 * view is created, a fixed template is rendered once and added as the first child of the
 * container. Gate search-bar data is then combined with the latest search words, starting from an
 * empty list. Each combination is rendered into the same root view and the result is reported to
 * the observer. The engine comes from BaseDXEngineViewBinder and follows the lifecycle.
 */
package com.daldafen.lite.module.biz.homepage.ui.viewbinder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.daldafen.lite.module.biz.homepage.R;
import com.daldafen.lite.module.biz.homepage.domain.HomepageDomain;
import com.daldafen.lite.module.biz.homepage.domain.HomepageGateResult;
import com.daldafen.lite.module.biz.homepage.domain.SearchBarResult;
import com.daldafen.lite.module.biz.homepage.domain.datapipe.BaseDataPipe;
import com.taobao.android.dinamicx.DXEngineConfig;
import com.taobao.android.dinamicx.DXResult;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.functions.Predicate;

import java.util.Collections;
import java.util.List;

@SuppressLint("LongLogTag")
public class TopSearchBarViewBinder extends BaseDXEngineViewBinder {
    private final HomepageDomain domain;
    private final DynamicViewObserver observer;

    public TopSearchBarViewBinder(HomepageDomain domain, DynamicViewObserver observer) {
        this.domain = domain;
        this.observer = observer;
    }

    @Override
    protected DXEngineConfig createEngineConfig() {
        // The engine is configured under the name "homepage"; this runs from the base constructor,
        // so it uses no fields.
        DXEngineConfig.Builder config = new DXEngineConfig.Builder("homepage");

        config.a(1);
        return config.a();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Search words start loading at creation, alongside whatever the gate pipe loads.
        domain.getSearchWordPipe().loadIfNeeded();
    }

    @Override
    public void onViewCreated(Activity activity, ViewGroup view) {
        LinearLayout container = view.findViewById(R.id.homepage_container);

        // The template item is identified by the search bar template string and the number 100,
        // then resolved through the engine before rendering.
        DXTemplateItem item = new DXTemplateItem();
        item.a = "txp_homepage_top_search_bar";
        item.b = 100L;

        DXTemplateItem searchBarTpl = getEngine().a(item);

        final DXResult staticRoot = getEngine().a(activity, searchBarTpl);
        // The rendered root is inserted at index 0, so the search bar sits above everything else
        // in the container.
        container.addView((View) staticRoot.a, 0);

        // Gate results without search-bar data are dropped, and search-word results are kept only
        // when matches(null) holds. The empty-list start lets the bar render from gate data alone.
        // Later words then trigger another render through buildPlaceholderParams.
        Observable.combineLatest(domain.getGatePipe()
                .observeData()
                .filter((Predicate<BaseDataPipe.DataResult<HomepageGateResult>>) result -> result.matches(data -> data.getSearchBar() != null))
                .map((Function<BaseDataPipe.DataResult<HomepageGateResult>, SearchBarResult>) result -> result.getData().getSearchBar()),
            domain.getSearchWordPipe()
                .observeData()
                .filter((Predicate<BaseDataPipe.DataResult<List<JSONObject>>>) result -> result.matches(null))
                .map((Function<BaseDataPipe.DataResult<List<JSONObject>>, List>) BaseDataPipe.DataResult::getData)
                .startWithItem(Collections.emptyList()),
            SearchBarResult::buildPlaceholderParams)
            .observeOn(AndroidSchedulers.mainThread())
            .compose(ViewBinderTransformer.create())
            .subscribe(data -> {
                // Each combined result is rendered into the root view created above, not into a
                // new one.
                DXResult search = getEngine().a((DXRootView) staticRoot.a, (JSONObject) data);
                // The observer receives the rendered view after every data change.
                observer.onViewAdded((View) search.a);
            });
    }

    public interface DynamicViewObserver {
        void onViewAdded(View view);
    }
}
