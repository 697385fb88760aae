/*
 * Hosts the homepage category pages in a ViewPager and moves the shared festival background image
 * as those pages scroll. A scroll callback given to every page fragment accumulates the vertical
 * offset, shifts the image up and saves the offset in that fragment's arguments. Selecting a page
 * restores that page's saved offset. Gate results that carry a category list arrive on the main
 * thread, restyle the existing pages, replace the adapter data and then notify the observer that
 * the adapter changed.
 */
package com.daldafen.lite.module.biz.homepage.ui.viewbinder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.daldafen.lite.component.tracker.home.Tracker;
import com.daldafen.lite.module.biz.homepage.R;
import com.daldafen.lite.module.biz.homepage.data.entity.MtopTaobaoNeedGraphql3GateLoginResponseData;
import com.daldafen.lite.module.biz.homepage.domain.HomepageDomain;
import com.daldafen.lite.module.biz.homepage.domain.HomepageGateResult;
import com.daldafen.lite.module.biz.homepage.domain.datapipe.BaseDataPipe;
import com.daldafen.lite.module.biz.homepage.interceptors.ContainerScrollListener;
import com.daldafen.lite.module.biz.homepage.ui.BodyPageFragment;
import com.daldafen.lite.module.biz.homepage.ui.LazyLoadInViewPagerFragment;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Predicate;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BodyContainerViewBinder extends SimpleViewBinder {
    private final HomepageDomain domain;
    /**
     * Scroll offset of the currently selected page, never negative; reset and then restored from
     * the fragment's arguments on every page selection.
     */
    private int scrollY = 0;
    /**
     * Gate results are handed to the main looper here so adapter and ViewPager changes happen on
     * the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final FragmentManager fragmentManager;
    private final PagerAdapterChangeObserver observer;

    public BodyContainerViewBinder(FragmentManager fragmentManager, HomepageDomain domain, PagerAdapterChangeObserver observer) {
        this.fragmentManager = fragmentManager;
        this.domain = domain;
        this.observer = observer;
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onViewCreated(Activity activity, ViewGroup view) {
        ViewPager viewPager = view.findViewById(R.id.homepage_viewpager);
        TUrlImageView festivalView = view.findViewById(R.id.homepage_body_festival_image);
        // Scroll callback passed to every page fragment; dy is the page's vertical scroll delta
        // and zero deltas are ignored.
        BodyPageAdapter bodyPageAdapter = new BodyPageAdapter(fragmentManager, (fragment, position, dy) -> {
            if (dy != 0) {
                // Without a real festival image there is nothing to move, so any leftover
                // translation is cleared and the offset is not accumulated.
                if (!hasFestivalImage(festivalView)) {
                    if (festivalView.getTranslationY() != 0) {
                        festivalView.setTranslationY(0);
                    }
                    return;
                }

                scrollY += dy;
                // The offset is clamped at zero, e.g. an offset of 30 followed by dy -50 gives
                // -20, which becomes 0, so the image never moves below its resting spot.
                scrollY = Math.max(scrollY, 0);

                festivalView.setTranslationY(-scrollY);

                // The offset is stored per fragment under "scroll-y" so onPageSelected can restore
                // it; arguments are created on demand when the fragment has none.
                Bundle args = fragment.getArguments();
                if (args == null) {
                    args = new Bundle();
                    fragment.setArguments(args);
                }
                args.putInt("scroll-y", scrollY);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Records a page view whose name ends with the selected tab index.
                Tracker.trackPageView(String.format(Locale.US, "a2132x.b7759583.category_tab_click.%d", position));

                scrollY = 0;

                // A page whose fragment was destroyed returns null here, so the offset stays 0 and
                // the image returns to its resting spot.
                Fragment fragment = bodyPageAdapter.getFragment(position);
                if (fragment != null) {
                    Bundle arguments = fragment.getArguments();
                    if (arguments != null) {
                        scrollY = arguments.getInt("scroll-y", 0);
                    }
                }

                festivalView.setTranslationY(-scrollY);
            }
        });
        viewPager.setAdapter(bodyPageAdapter);
        // Only gate results whose category list is non-null reach the adapter.
        domain.getGatePipe()
            .observeData()
            .filter((Predicate<BaseDataPipe.DataResult<HomepageGateResult>>) result -> result.matches(data -> data.getCateList() != null))
            .compose(ViewBinderTransformer.create())
            .doOnNext((Consumer<BaseDataPipe.DataResult>) result -> {
            })
            .subscribe(result -> mainHandler.postAtFrontOfQueue(() -> {
                // Pages use the light style exactly when the festival background picture is empty.
                boolean lightStyle = TextUtils.isEmpty(result.getData().getFestival().bgPic);
                // The style must be stored before updateCategory, because notifyDataSetChanged
                // calls getItemPosition on each existing page, and that call applies the stored
                // style.
                bodyPageAdapter.updateFestivalStyle(lightStyle);

                bodyPageAdapter.updateCategory(result.getData().getCateList());
                // The offscreen limit equals the category count, e.g. 6 categories give a limit of
                // 6, so every page stays alive and keeps its saved offset.
                viewPager.setOffscreenPageLimit(result.getData().getCateList().size());

                observer.postAdapterUpdate(viewPager, bodyPageAdapter);
            }));
    }

    private boolean hasFestivalImage(TUrlImageView festivalView) {
        // A ColorDrawable counts as no image; FestivalViewBinder puts a transparent ColorDrawable
        // on this same view when there is no head picture.
        return festivalView.getDrawable() != null && !(festivalView.getDrawable() instanceof ColorDrawable);
    }

    public interface PagerAdapterChangeObserver {
        void postAdapterUpdate(ViewPager viewPager, PagerAdapter pagerAdapter);
    }

    static class BodyPageAdapter extends FragmentStatePagerAdapter {
        private final List<MtopTaobaoNeedGraphql3GateLoginResponseData.CateListBean> data = new ArrayList<>();
        private final ContainerScrollListener containerScrollListener;
        /**
         * Live fragments by position; destroyItem puts null so getFragment reports pages that are
         * gone.
         */
        private final SparseArray<Fragment> fragments = new SparseArray<>();
        private boolean lightStyle = true;

        BodyPageAdapter(FragmentManager fm, ContainerScrollListener containerScrollListener) {
            super(fm);
            this.containerScrollListener = containerScrollListener;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            fragments.put(position, null);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        Fragment getFragment(int position) {
            return fragments.get(position, null);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is a lazily loading fragment carrying its index and category id, and it
            // reports scrolling through the shared listener.
            MtopTaobaoNeedGraphql3GateLoginResponseData.CateListBean bean = data.get(position);
            BodyPageFragment.BodyPageArgs args = new BodyPageFragment.BodyPageArgs(position, bean.fortCateId);
            LazyLoadInViewPagerFragment fragment = new LazyLoadInViewPagerFragment();
            fragment.fillTransportArgs(args);
            fragment.bindScrollListener(containerScrollListener);
            fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // For each existing page, notifyDataSetChanged reaches this method. It reapplies the
            // current festival style and returns the page's original index from its arguments.
            // Other objects fall back to the default result.
            if (object instanceof LazyLoadInViewPagerFragment) {
                BodyPageFragment.makeFestivalStyle((Fragment) object, lightStyle);

                BodyPageFragment.BodyPageArgs transportArgs = ((LazyLoadInViewPagerFragment) object).getTransportArgs();
                if (transportArgs != null) {
                    return transportArgs.position;
                }
            }
            return super.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The tab title is the category name at that index; the tab provider in
            // CateTabViewBinder reads it.
            return data.get(position).fortCateName;
        }

        void updateCategory(List<MtopTaobaoNeedGraphql3GateLoginResponseData.CateListBean> cateListData) {
            // The category list is replaced as a whole rather than merged, then the pager is told
            // to refresh.
            data.clear();
            data.addAll(cateListData);

            notifyDataSetChanged();
        }

        void updateFestivalStyle(boolean lightStyle) {
            this.lightStyle = lightStyle;
        }
    }
}
