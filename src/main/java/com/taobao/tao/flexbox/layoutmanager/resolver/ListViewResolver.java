package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Keep;
import android.view.View;
import android.widget.ListView;

import com.taobao.uikit.feature.features.AbsFeature;
import com.taobao.uikit.feature.view.TListView;

import java.lang.ref.WeakReference;

/**
 * A list on a ListView: its cell child fills it through the cell's adapter; a header child sits
 * above the cells, and the header of a section child stays for the section's cells. A list view
 * and a pull-to-refresh feature given by the host are used instead of new ones. At the end of the
 * list its "onloading" handler asks for more.
 */
public class ListViewResolver extends ViewGroupResolver {
    HeaderResolver sectionHeaderResolver;
    private WeakReference<TListView> listViewRef;
    private AbsFeature<ListView> pullToRefreshFeature;

    @Keep
    public ListViewResolver(Context context) {
        super(context);
    }

    public void setListView(WeakReference<TListView> listViewRef) {
        this.listViewRef = listViewRef;
    }

    public void setCustomPullToRefreshFeature(AbsFeature<ListView> feature) {
        this.pullToRefreshFeature = feature;
    }

    @Override
    public void addChild(BaseViewResolver child) {
        if (child instanceof SectionResolver && ((SectionResolver) child).children != null) {
            for (BaseViewResolver resolver : ((SectionResolver) child).children) {
                if (resolver instanceof HeaderResolver) {
                    sectionHeaderResolver = (HeaderResolver) resolver;
                } else if (resolver instanceof CellResolver) {
                    child = resolver;
                }
            }
        }
        super.addChild(child);
    }

    @Override
    public View onCreateView() {
        TListView listView = listViewRef != null ? listViewRef.get() : null;
        if (listView == null) {
            listView = new TListView(context);
        }
        listView.setDivider(null);
        if (pullToRefreshFeature != null) {
            listView.addFeature(pullToRefreshFeature);
        }
        return listView;
    }

    @Override
    public Drawable onCreateDrawable() {
        return null;
    }

    @Override
    public boolean needAddYogaNodeChild() {
        return true;
    }

    public void loadMore() {
        if (eventHandlerCallbacks != null) {
            String functionId = eventHandlerCallbacks.get("onloading");
            if (functionId != null) {
                handleEvent(this, functionId);
            }
        }
    }
}
