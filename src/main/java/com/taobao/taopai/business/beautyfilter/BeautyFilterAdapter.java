/*
 * Pager adapter that builds one FilterPageContentView per BeautyFilterType and sends an exposure
 * tracking event when the shown page changes. instantiateItem creates a page view, adds its root
 * view to the container, and records the page in a list and in a map keyed by position.
 * isViewFromObject matches pages by that root view. setPrimaryItem remembers the last tracked
 * position, so each page switch is tracked once; page 0 also binds its view's tracking helper.
 */
package com.taobao.taopai.business.beautyfilter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.edit.CompositorBridge;
import com.taobao.taopai.business.ut.RecordPageTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BeautyFilterAdapter extends PagerAdapter {

    private final CompositorBridge bridge;
    private final FaceTemplateManager faceTemplateManager;
    private final FilterManager filterManager;
    private TaopaiParams params;

    private List<BeautyFilterType> types = new ArrayList<>();
    private List<FilterPageContentView> contentViews = new ArrayList<>();

    /**
     * Written only in instantiateItem; a page created later at the same position replaces the
     * earlier entry.
     */
    private Map<Integer,FilterPageContentView> viewMap = new HashMap<>();

    /**
     * -1 matches no page, so the first setPrimaryItem call always tracks.
     */
    private int tabPosition = -1;

    public BeautyFilterAdapter(CompositorBridge bridge, FaceTemplateManager faceTemplateManager,
                               FilterManager filterManager, TaopaiParams taopaiParams) {
        this.bridge = bridge;
        this.faceTemplateManager = faceTemplateManager;
        this.filterManager = filterManager;
        this.params = taopaiParams;
    }

    public void setTypes(List<BeautyFilterType> types) {
        this.types = types;
    }

    @Override
    public int getCount() {
        // A null type list gives zero pages.
        return types == null ? 0 : types.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        if (object instanceof FilterPageContentView ){
            if (((FilterPageContentView) object).rootView == view)
                return true;
        }
        return false;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (types != null){
            // Returns the name of the type at that position, which must be below getCount.
            return types.get(position).name;
        }else {
            return super.getPageTitle(position);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each page receives the whole type list plus its own position, along with the shared
        // bridge, managers and params.
        FilterPageContentView filterPageContentView = new FilterPageContentView(container,position,bridge,types, faceTemplateManager, filterManager,params);
        container.addView(filterPageContentView.rootView);
        contentViews.add(filterPageContentView);
        viewMap.put(position,filterPageContentView);
        return filterPageContentView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(((FilterPageContentView)object).rootView);
        contentViews.remove(object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The pager calls setPrimaryItem many times for the same page during layout and scrolling.
        // Comparing against tabPosition limits tracking to one event per change.
        if (this.tabPosition != position){
            trackDependsOnPos(position);
        }
        this.tabPosition = position;
    }

    /**
     * Positions map to events as 0 filter panel, 1 beauty and 2 face beauty; any other position
     * does nothing. For page 0, the tracking helper is bound only if that page's view has already
     * been created.
     */
    public void trackDependsOnPos(int pos) {
        if (pos == 0) {
            RecordPageTracker.INSTANCE.trackFilterPanelExposure(params);
            FilterPageContentView contentView = viewMap.get(pos);
            if (contentView != null){
                contentView.bindTrackingHelper();
            }
        } else if (pos == 1) {
            RecordPageTracker.INSTANCE.trackBeautyExposure(params);
        } else if (pos == 2) {
            RecordPageTracker.INSTANCE.trackFaceBeautyExposure(params);
        }
    }
}
