/*
 * Builds the category tab strip above the homepage pager and wires the "all categories" menu
 * button. Tabs are drawn only after two things have arrived: a gate result with a category style
 * and a ViewPager passed in through postAdapterUpdate. combineLatest pairs the latest of each, so
 * a new style or a new pager call rebuilds the tabs. The colors and the menu icon come from the
 * style, with fixed fallbacks when a color string cannot be parsed.
 */
package com.daldafen.lite.module.biz.homepage.ui.viewbinder;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.util.Pair;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.daldafen.lite.component.tracker.home.Tracker;
import com.daldafen.lite.module.biz.homepage.R;
import com.daldafen.lite.module.biz.homepage.data.entity.MtopTaobaoNeedGraphql3GateLoginResponseData;
import com.daldafen.lite.module.biz.homepage.domain.HomepageDomain;
import com.daldafen.lite.module.biz.homepage.domain.HomepageGateResult;
import com.daldafen.lite.module.biz.homepage.domain.datapipe.BaseDataPipe;
import com.daldafen.lite.module.biz.homepage.ui.widget.CateTextView;
import com.taobao.android.nav.Nav;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.functions.Predicate;
import io.reactivex.rxjava3.subjects.BehaviorSubject;

public class CateTabViewBinder extends SimpleViewBinder {
    /**
     * A BehaviorSubject keeps the latest pager, so a style that arrives later still pairs with it.
     */
    private final BehaviorSubject<ViewPager> pagerSubject = BehaviorSubject.create();
    private final HomepageDomain domain;

    private SmartTabLayout tabLayout;

    public CateTabViewBinder(HomepageDomain domain) {
        this.domain = domain;
    }

    @Override
    public void onViewCreated(Activity activity, ViewGroup view) {
        super.onViewCreated(activity, view);
        tabLayout = view.findViewById(R.id.homepage_category_tab);
        TUrlImageView menuView = view.findViewById(R.id.homepage_category_menu);
        menuView.setOnClickListener(view1 -> {
            // Tapping the menu records a page view and then navigates to the category selection
            // page.
            Tracker.trackPageView("a2132x.b7759583.category_tab_click.all");
            Nav.a(activity).b("select-center?_miniapp_=true");
        });
        // Gate results without a category style are dropped. The rest are reduced to the style and
        // paired with the latest pager.
        Observable.combineLatest(domain.getGatePipe()
                .observeData()
                .filter((Predicate<BaseDataPipe.DataResult<HomepageGateResult>>) result -> result.matches(data -> data.getCateStyle() != null))
                .map((Function<BaseDataPipe.DataResult<HomepageGateResult>, MtopTaobaoNeedGraphql3GateLoginResponseData.CateStyle>) result -> result.getData().getCateStyle()), pagerSubject, Pair::create)
            .observeOn(AndroidSchedulers.mainThread())
            .compose(ViewBinderTransformer.create())
            .subscribe(pair -> {
                MtopTaobaoNeedGraphql3GateLoginResponseData.CateStyle cateStyle = pair.first;
                ViewPager viewPager = pair.second;
                menuView.setImageUrl(cateStyle.more);
                // The provider is set before setViewPager so tabs are built with the new colors
                // and titles.
                tabLayout.setCustomTabView(new CateTabProvider(viewPager.getAdapter(), cateStyle.selectedTextColor, cateStyle.textColor));
                tabLayout.setViewPager(viewPager);
                // Falls back to the tab provider's default selected color if selectedTextColor
                // cannot be parsed.
                try {
                    menuView.setColorFilter(Color.parseColor(cateStyle.selectedTextColor));
                } catch (Throwable e) {
                    menuView.setColorFilter(Color.BLACK);
                }
            });
    }

    /**
     * Only the pager is forwarded; the adapter is read back from the pager when the tabs are
     * built.
     */
    public void postAdapterUpdate(ViewPager viewPager, PagerAdapter pagerAdapter) {
        pagerSubject.onNext(viewPager);
    }

    static class CateTabProvider implements SmartTabLayout.TabProvider {
        private final PagerAdapter pagerAdapter;
        private int selectedColor;
        private int textColor;

        /**
         * Both colors are parsed in one try, so one bad value replaces both, e.g. a valid selected
         * color with an invalid text color still ends up as black and light gray.
         */
        CateTabProvider(PagerAdapter pagerAdapter, String selectedColor, String textColor) {
            this.pagerAdapter = pagerAdapter;
            try {
                this.selectedColor = Color.parseColor(selectedColor);
                this.textColor = Color.parseColor(textColor);
            } catch (Throwable e) {
                this.selectedColor = Color.BLACK;
                this.textColor = Color.LTGRAY;
            }
        }

        @Override
        public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
            CateTextView textView = (CateTextView) LayoutInflater.from(container.getContext())
                .inflate(R.layout.layout_cate_item, container, false);
            // Titles come from the adapter captured at construction, not from the adapter
            // argument.
            textView.initCate(pagerAdapter.getPageTitle(position), this.selectedColor, this.textColor);

            return textView;
        }
    }
}
